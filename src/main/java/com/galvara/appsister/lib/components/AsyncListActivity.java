/*
 * Declares a ListActivity base whose subclasses must accept a Serializable result through
 * SetReturnDados.
 */
package com.galvara.appsister.lib.components;

import android.app.ListActivity;

import java.io.Serializable;

public abstract class AsyncListActivity extends ListActivity
{
    abstract public void SetReturnDados(Serializable objeto);
}
