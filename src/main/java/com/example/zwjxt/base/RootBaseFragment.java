/*
 * Abstract base Fragment whose overrides only forward to the superclass, giving the app's
 * fragments one common parent. OnFragmentStateChangeListener declares a single onDestroy callback,
 * which this class does not invoke.
 */
package com.example.zwjxt.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 作用：Fragement共同部分抽取
 */
public abstract class RootBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards the visibility hint unchanged; a subclass overrides this to react when it becomes
     * visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface OnFragmentStateChangeListener {
        void onDestroy();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
