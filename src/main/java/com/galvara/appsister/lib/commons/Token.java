/*
 * Builds client key strings. The one-argument BuildKey reverses a fixed token, multiplies each
 * character's code by today's day of month plus the token length, and appends the given data.
 */
package com.galvara.appsister.lib.commons;

import java.util.Calendar;
import java.util.Date;

public class Token {

    public static String BuildKey(){
        return "YOUR_CLIENT_KEY";
    }

    public static String BuildKey(String data){
        String token = "YOUR_TOKEN";
        String retorno = "";
        String aux="";

        // max is the last index, and the loop walks p from max down to 0, appending one character
        // per step.
        int max = token.length()-1;

        // reverse the token
        for(int i=0; i<max+1; i++){
            int p = max-i;

            if(p == max){
                aux += token.substring(p);
            }else{
                aux += token.substring(p,p+1);
            }
        }

        Date suaData = new Date();
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(suaData);

        int dia = calendario.get(Calendar.DAY_OF_MONTH);
        // Because the factor depends on the device date, the same data gives different keys on
        // different days. For example, on day 5 with a 10-character token the factor is 15, so 'A'
        // (65) becomes char 975; the char cast keeps only the low 16 bits.
        int fator = dia + ((aux.length()));

        char[] key_array = aux.toCharArray();
        for (char ch : key_array) {
            int unicode = (int) ch;
            int code = unicode * fator;
            char tr = (char) code;
            retorno += tr;
        }

        retorno += data;

        return retorno;
    }
}
