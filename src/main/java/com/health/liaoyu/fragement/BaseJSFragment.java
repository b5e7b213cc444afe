package com.health.liaoyu.fragement;

public abstract class BaseJSFragment extends JavaScriptToolsFragment {
}
