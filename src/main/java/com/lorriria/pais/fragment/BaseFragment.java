/*
 * Abstract base for fragments that binds the host activity to EWService while the fragment is
 * started. It keeps the bound service in a static field that every subclass shares. The connection
 * is built in onActivityCreated, bound in onStart with BIND_AUTO_CREATE and unbound in onStop.
 * When the binder arrives, the service is stored and the subclass hook onServiceConnected runs. It
 * also offers helpers to hide the soft keyboard and to remove a fragment.
 */
package com.lorriria.pais.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorriria.pais.services.EWService;

import java.util.Objects;

public abstract class BaseFragment extends Fragment {
    /**
     * Static, so every subclass instance sees the same service, and the latest connection to
     * arrive sets it; it is cleared on disconnect but not on unbind.
     */
    static EWService mEWMainService;

    private boolean mServiceConnected = false;
    private ServiceConnection mServiceConnection = null;

    public static void hideSoftKeyboard(final Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // When no view has focus, getCurrentFocus returns null and the resulting exception
                // is caught and logged.
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static EWService getmEWMainService() {
        return mEWMainService;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here so the connection exists before onStart tries to bind; if it were still
        // null, onStart would skip binding.
        initServiceConnection();
    }

    @Override
    public void onStart() {
        if (mServiceConnection != null) {
            Intent serviceIntent = new Intent(getActivity(), EWService.class);
            // Records whether bindService succeeded, so onStop unbinds only a binding that was
            // actually made; requireNonNull throws if the fragment is detached.
            mServiceConnected = Objects.requireNonNull(getActivity()).bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mServiceConnected && mServiceConnection != null) {
            Objects.requireNonNull(getActivity()).unbindService(mServiceConnection);
            mServiceConnected = false;
        }
    }

    protected void initServiceConnection() {
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                try {
                    // The cast assumes the binder comes from EWService; a ClassCastException is
                    // caught, and in that case the hook does not run.
                    EWService.EWServiceBinder binder = (EWService.EWServiceBinder) service;
                    mEWMainService = binder.getService();
                    BaseFragment.this.onServiceConnected();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Clearing the flag makes onStop skip unbindService for this connection.
                mServiceConnected = false;
                mEWMainService = null;
            }
        };
    }

    /**
     * Called on the main thread once mEWMainService has been set.
     */
    protected abstract void onServiceConnected();

    public void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        // commit throws IllegalStateException if the activity has already saved its state.
        transaction.remove(fragment).commit();
    }

}
