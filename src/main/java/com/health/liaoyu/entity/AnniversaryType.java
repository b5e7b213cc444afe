/*
 * Pairs an anniversary type code with an optional custom name.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AnniversaryType implements Serializable{
    public int type;
    public String customName;

    public AnniversaryType(int type) {
        this.type = type;
    }

    /**
     * Codes 1, 2, 5, 6, 7 and 8 map to fixed labels. Any other code, such as 3, 4 or 0, returns
     * customName, which is null unless a caller assigned it.
     */
    public String getLabel(){
        if(type==1){
            return "恋爱";
        }else if(type==2){
            return "结婚";
        }else if(type==5){
            return "入学";
        }else if(type==6){
            return "毕业";
        }else if(type==7){
            return "工作";
        }else if(type==8){
            return "逝世";
        }
        return customName;
    }

    public int getType() {
        return type;
    }
}
