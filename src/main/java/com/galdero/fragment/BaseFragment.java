package com.galdero.fragment;

import androidx.fragment.app.Fragment;

/**
 * Common superclass of the app's support-library fragments, which FragmentHelper adds to and
 * removes from an activity's container.
 */
public abstract class BaseFragment extends Fragment {
}
