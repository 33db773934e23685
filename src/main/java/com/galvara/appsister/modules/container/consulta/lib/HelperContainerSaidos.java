/*
 * Builds LinearLayout pieces for a screen of label and value pairs. Wrap gives a full-width
 * vertical stack, LineWrap gives a horizontal row, and Line gives a weighted column with a label
 * above its value. A LineWrap row with several Line columns added to it can be placed inside a
 * Wrap stack, with the row width shared out by the column weights.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;

public class HelperContainerSaidos {

    /**
     * Passes 0, MATCH_PARENT and pweight to Helper.ViewWrap. In a horizontal LinearLayout, a zero
     * width plus a weight shares the space by weight: columns of weight 1 and 2 get one third and
     * two thirds of the row. The label is added before the value, so it shows above it.
     */
    public static LinearLayout Line(Activity act, String rotulo, String calor, float pweight, boolean isCaixa){
        LinearLayout linea =  Helper.ViewWrap(act,0,LinearLayout.LayoutParams.MATCH_PARENT,pweight,LinearLayout.VERTICAL,isCaixa);
        linea.addView(Helper.TextLabel(act,rotulo));
        linea.addView(Helper.TextDetail(act,calor));
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6);
        // separator is built but not attached to the column
        View linha = Helper.LineView(act,false, Program.color_line);
        linha.setLayoutParams(lps);

        return linea;
    }
    /**
     * Zero margins and zero padding let stacked rows sit directly against each other. Any gap
     * comes from the margin that LineWrap adds when hasBorder is true.
     */
    public static LinearLayout Wrap(Activity act){
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.setMargins(0,0,0,0);
        LinearLayout linea = new LinearLayout(act);
        linea.setLayoutParams(lps);
        linea.setOrientation(LinearLayout.VERTICAL);
        linea.setPadding(0,0,0,0);

        return linea;
    }

    /**
     * hasBorder only controls a 30-pixel top margin, since setMargins takes pixels, which
     * separates the row from the one above. When it is false the row sits flush.
     */
    public static LinearLayout LineWrap(Activity act,boolean hasBorder){
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(hasBorder) {
            lps.setMargins(0, 30, 0, 0);
        }else{
            lps.setMargins(0,0,0,0);
        }
        LinearLayout linea = new LinearLayout(act);
        linea.setLayoutParams(lps);
        linea.setOrientation(LinearLayout.HORIZONTAL);
        return linea;
    }
}
