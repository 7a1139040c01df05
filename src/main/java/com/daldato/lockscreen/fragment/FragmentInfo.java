/*
 * Holds what the fragment manager knows of one fragment: its id, tag, container id, hidden flag
 * and the class it is built from. Only the first four go through a Parcel, so a copy rebuilt from
 * a Parcel has no class and no instance.
 */
package com.daldato.lockscreen.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fragment管理类中每个Fragment的结构体信息。
 */
public final class FragmentInfo implements Parcelable {

    static {
        new FragmentWarmup();
    }

    private int fragmentId;
    private String tag = null;
    public BaseFragment fragment = null;
    private int containerId;
    private boolean hidden = false;
    private Class fragmentClass = null;

    private FragmentInfo(int fragmentId, String tag, int containerId, Class fragmentClass) {
        this.tag = tag;
        this.fragmentId = fragmentId;
        this.containerId = 0;
        this.fragmentClass = fragmentClass;
    }

    public FragmentInfo(int fragmentId, String tag, Class fragmentClass) {
        this(fragmentId, tag, 0, fragmentClass);
    }

    public FragmentInfo(Parcel in) {
        // Must read in the same order that writeToParcel writes (int, string, int, int); changing
        // only one side shifts every later field.
        fragmentId = in.readInt();
        tag = in.readString();
        containerId = in.readInt();
        hidden = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(fragmentId);
        out.writeString(tag);
        out.writeInt(containerId);
        out.writeInt(hidden ? 1 : 0);
    }

    public final int getFragmentId() {
        return fragmentId;
    }

    public final BaseFragment getFragment() {
        if (fragment == null) {
            try {
                // Builds the fragment through its public no-argument constructor. On any
                // exception, fragment stays null, null is returned, and the next call tries again.
                fragment = (BaseFragment)fragmentClass.getConstructor().newInstance();
            } catch (Exception e) {
            }
        }
        return fragment;
    }
}
