package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * 评论音频Entity
 */
public class CommentAudioEntity implements Serializable {
}
