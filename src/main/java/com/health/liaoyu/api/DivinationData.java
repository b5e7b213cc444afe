/*
 * Groups a movement configuration with a list of master services. Both are written through
 * setters, and the class has no getters for reading them back.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.MasterServicesBean;
import com.health.liaoyu.entity.MovementConfigEntity;

public class DivinationData implements ApiModel {

    private MovementConfigEntity movementConfig;
    private CommonArrayResp<MasterServicesBean> services;

    public void setMovementConfig(MovementConfigEntity movementConfig) {
        this.movementConfig = movementConfig;
    }

    public void setServices(CommonArrayResp<MasterServicesBean> services) {
        this.services = services;
    }
}
