/*
 * Converts date strings from the yyyy-MM-dd form to dd/MM/yyyy, moves dd/MM/yyyy text (with
 * optional HH:mm) to and from Calendar objects, and checks a dd/MM/yyyy string strictly. Every
 * method is static and keeps no state, and the splitting methods throw on input that lacks the
 * expected separators.
 */
package com.galvara.appsister.lib.commons;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Calendar;

public class HelperData {

    public static String Format(String date){
        return Format(date, false, false);
    }

    public static String Format(String date, boolean time){
        return Format(date, time, false);
    }

    public static String Format(String date, boolean time, boolean return_time){
        String data = "";

        // With time set, the part before the first space is taken as yyyy-MM-dd, and the part
        // after it is appended unchanged when return_time is true. Input without both hyphens or
        // without the space throws ArrayIndexOutOfBoundsException.
        if(time){
            String str[] = date.split(" ");
            String dt[] = str[0].split("-");

            if(return_time){
                data = dt[2]+"/"+dt[1]+"/"+dt[0]+" "+str[1];
            }else{
                data = dt[2]+"/"+dt[1]+"/"+dt[0];
            }
        }else{
            String dt[] = date.split("-");
            data = dt[2]+"/"+dt[1]+"/"+dt[0];
        }

       return data;
    }

    public static String RemoveTime(String date){
        String data;

        data = date.split(" ")[0];

        return data;
    }

    public static Calendar GetCalendarFromString(String data, boolean time){
            Calendar c = Calendar.getInstance();
            
            // An empty string returns the current date and time. Calendar months start at zero,
            // hence the -1. Without time only the date fields change, so the current time of day
            // is kept.
            if (!data.equals("")) {
                if(time){
                    String arr[] = data.split(" ");
                    
                    String dt[] = arr[0].split("/");
                    String hr[] = arr[1].split(":");
                    
                    c.set(Integer.parseInt(dt[2]), (Integer.parseInt(dt[1])-1), Integer.parseInt(dt[0]), Integer.parseInt(hr[0]), Integer.parseInt(hr[1]), 0);
                }else{
                    String dt[] = data.split("/");
                    c.set(Integer.parseInt(dt[2]), (Integer.parseInt(dt[1])-1), Integer.parseInt(dt[0]));
                }
                      
           }
           
           return c;
    }
    
    public static String GetDataFromCalendar(Calendar c, boolean time){
        String data = "";
        
        if(c != null){
            // Day and month, and with time the 24-hour hour and the minute, are zero-padded to two
            // digits; a null calendar gives "".
            data = ((c.get(Calendar.DAY_OF_MONTH) < 10)?"0"+c.get(Calendar.DAY_OF_MONTH):c.get(Calendar.DAY_OF_MONTH)) +"/"+
                            (((c.get(Calendar.MONTH)+1) < 10)?"0"+(c.get(Calendar.MONTH)+1):(c.get(Calendar.MONTH)+1)) +"/"+c.get(Calendar.YEAR);
            
            if(time){
                data += " "+ ((c.get(Calendar.HOUR_OF_DAY) < 10)?"0"+c.get(Calendar.HOUR_OF_DAY):c.get(Calendar.HOUR_OF_DAY))+":"+
                                        ((c.get(Calendar.MINUTE) < 10)?"0"+c.get(Calendar.MINUTE):c.get(Calendar.MINUTE));
            }
        }

        return data;
    }

    public static boolean IsDateValid(String strDate)
    {
        // uuuu is used because STRICT resolution with yyyy would also need an era. STRICT rejects
        // days that do not exist in their month, such as day 31 in April or 29 February outside
        // leap years.
        String dateFormat = "dd/MM/uuuu";
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(dateFormat).withResolverStyle(ResolverStyle.STRICT);
        try {
            LocalDate.parse(strDate, dateTimeFormatter);
            return true;
            
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
