/*
 * An empty fragment that adds nothing to what BaseFragment provides.
 */
package com.health.liaoyu.fragement;

public class AllPostFragment extends BaseFragment {
}
