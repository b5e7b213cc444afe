package com.health.liaoyu.entity;

import java.io.Serializable;

public class MindCardEntity implements Serializable {


}
