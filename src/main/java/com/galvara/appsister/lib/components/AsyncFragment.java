/*
 * Declares a support-library fragment base whose subclasses must accept a Serializable result
 * through SetReturnDados.
 */
package com.galvara.appsister.lib.components;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public abstract class AsyncFragment extends Fragment
{
    abstract public void SetReturnDados(Serializable objeto);
}
