/*
 * Holds a serializable list of message boxes, which starts empty.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;

public class FocHintResp implements ApiModel, Serializable {
    private ArrayList<MessageBox> hints = new ArrayList<MessageBox>();
}
