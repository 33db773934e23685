/*
 * Builds LinearLayout pieces in the same pattern as HelperContainerSaidos. Wrap makes a vertical
 * block, LineWrap a horizontal row, and TitleLine and Line make weighted columns. Both column
 * builders append a 12-pixel separator under their text: blue under titles and Program.color_line
 * under values. Wrap opens with a 40-pixel top margin, so each block stands apart from the one
 * before it.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvara.appsister.lib.commons.Helper;
import com.galvara.appsister.lib.commons.Program;

public class HelperTotalPorPeriodo {

    /**
     * Produces only a coloured label and a separator of the same colour, with no value text
     * beneath the label.
     */
    public static LinearLayout TitleLine(Activity act,  String text, float pweight, boolean isCaixa){
        LinearLayout linea =  Helper.ViewWrap(act,0,LinearLayout.LayoutParams.MATCH_PARENT,pweight,LinearLayout.VERTICAL,isCaixa);
        linea.addView(Helper.TextLabel(act,text, Program.color_line_blue));
        // LinearLayout.LayoutParams is used because the separator's parent is the vertical
        // LinearLayout built above. The height is given in pixels, so it does not scale with
        // screen density.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12);
        View linha = Helper.LineView(act,false, Program.color_line_blue);
        linha.setLayoutParams(lps);
        linea.addView(linha);
        return linea;
    }

    public static LinearLayout Line(Activity act, String rotulo, String calor, float pweight, boolean isCaixa){
        LinearLayout linea =  Helper.ViewWrap(act,0,LinearLayout.LayoutParams.MATCH_PARENT,pweight,LinearLayout.VERTICAL,isCaixa);
        linea.addView(Helper.TextLabel(act,rotulo));
        // The extra argument 4 is passed unchanged to Helper.TextDetail, and its effect is defined
        // there.
        linea.addView(Helper.TextDetail(act,calor,4));
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12);
        View linha = Helper.LineView(act,false, Program.color_line);
        linha.setLayoutParams(lps);
        // Added after the value, so each column reads label, value, then separator from top to
        // bottom.
        linea.addView(linha);

        return linea;
    }
    public static LinearLayout Wrap(Activity act){
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 40-pixel top margin is the spacing between consecutive blocks. Rows inside a block
        // get spacing only from LineWrap's own margin.
        lps.setMargins(0,40,0,0);
        LinearLayout linea = new LinearLayout(act);
        linea.setLayoutParams(lps);
        linea.setOrientation(LinearLayout.VERTICAL);
        linea.setPadding(0,0,0,0);

        return linea;
    }

    /**
     * Behaves the same as HelperContainerSaidos.LineWrap: a horizontal row whose top margin is 30
     * pixels when hasBorder is true and zero otherwise.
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
