package com.galvara.appsister.lib.components;

/**
 * One page of SectionsPagerAdapter: its tab title and its fragment.
 */
public class FragmentItem
{
    private String titulo;
    private AsyncFragment fragment;

    public FragmentItem(String titulo, AsyncFragment fragment) {
        this.titulo = titulo;
        this.fragment = fragment;
    }

    public String getTitle() {
        return titulo;
    }

    public AsyncFragment getFragment() {
        return fragment;
    }
}
