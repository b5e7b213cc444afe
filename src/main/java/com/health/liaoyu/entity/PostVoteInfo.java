package com.health.liaoyu.entity;

import java.io.Serializable;

public class PostVoteInfo implements Serializable {


}
