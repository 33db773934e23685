/*
 * Supplies two parallel arrays for a status picker, status codes and their localized labels,
 * matched by index.
 */
package com.galvara.appsister.modules.status_maquinario.llib;

import android.content.Context;

import com.galvara.appsister.R;

public class ListStatusMaquinario {
    public static String[] stats_key = {};

    public static String[] getStatsKey() {
        // Index 0 holds the empty code paired with the "select" prompt, and index 1, "EM", pairs
        // with text_aguardando_entrada_reparo_maquinario. Both arrays must keep the same length
        // and order. A new array is built on every call.
        String[] values = new String[]{"", "EM", "RM", "SP", "PO", "AM", "EP", "WE", "OF", "VD", "PE", "PS"};
        return values;
    }

    public static String[] getStatsName(Context context) {
        // Labels are read from resources on each call, so the context's locale decides the text.
        String[] values = new String[]{context.getString(R.string.text_selecione),
                context.getString(R.string.text_aguardando_entrada_reparo_maquinario),
                context.getString(R.string.text_em_reparo_maquinario),
                context.getString(R.string.text_sem_pti),
                context.getString(R.string.text_pti_ok),
                context.getString(R.string.text_aguardando_autorizacao_reparo_maquinario),
                context.getString(R.string.text_ep_em_pti),
                context.getString(R.string.text_aguardando_estimativa_maquina),
                context.getString(R.string.text_off_hire),
                context.getString(R.string.text_venda),
                context.getString(R.string.text_epti),
                context.getString(R.string.text_short_epti)
        };
        return values;
    }
}
