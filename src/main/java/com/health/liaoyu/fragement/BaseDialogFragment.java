package com.health.liaoyu.fragement;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the legacy screens' dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}
