package com.daldato.lockscreen.fragment;

/**
 * Made once, when FragmentInfo is first loaded: sets up the fragments' shared state before any
 * fragment is built.
 */
final class FragmentWarmup {
    /**
     * Package-private, so only the fragment package can create it.
     */
    FragmentWarmup() {
        BaseFragment.initStatics();
    }
}
