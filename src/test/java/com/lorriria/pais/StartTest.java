/*
 * Checks under Robolectric that starting the app through AppHost.start plays the intro and ends on
 * the login activity.
 */
package com.lorriria.pais;

import android.app.Activity;

import com.lorriria.pais.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import static org.junit.Assert.assertEquals;

/** S1: the intro plays and its end opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void introEndOpensLogin() {
        Activity next = AppHost.start();
        assertEquals(LoginActivity.class, next.getClass());
    }
}
