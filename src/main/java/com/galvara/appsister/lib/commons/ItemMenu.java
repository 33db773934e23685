package com.galvara.appsister.lib.commons;

/**
 * One menu module the user may open: its key, its title and the activity it opens (null when
 * the key has no module in Program.MODULOS).
 */
public class ItemMenu {

    private String key;
    private String titulo;
    private Class itent;

    public ItemMenu(String key, String titulo, Class itent) {
        this.key = key;
        this.titulo = titulo;
        this.itent = itent;
    }

    public String getKey() {
        return key;
    }

    public String getTitulo() {
        return titulo;
    }

    public Class getItent() {
        return itent;
    }
}
