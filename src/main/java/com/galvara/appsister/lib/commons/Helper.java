/*
 * Static helpers shared by the app's screens. Some build Android views in code: layout cells,
 * separators, labels and detail texts, with sizes and colours taken from Program. Others convert
 * and check text such as times, dates, masks, CPF numbers and plates, or turn org.json data into
 * HashMap and ArrayList structures. The configuration methods share state through Program's static
 * fields. LoadSettings reads the CONFIGURACAO row into Program.SETTING and picks the web service
 * URL and prefix. SetUrlWebService probes the URLs with CheckUrlStatus and writes the choice back,
 * and RemoveInstall clears the table and the settings; SetUrlWebService reads Program.SETTING, so
 * LoadSettings must have filled it first.
 */
package com.galvara.appsister.lib.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpTextView;
import com.galvara.appsister.lib.components.FontCache;
import com.galvara.appsister.modules.estimativa.lib.ObjConsultaEstimativa;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmContainerActivity;
import com.galvara.appsister.modules.estimativa.views.EstimativaDmResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultActivity;
import com.galvara.appsister.modules.vistoria.views.VistoriaResultDmActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Helper{
    
    
    /**
     * Gera um LinearLayout celula do layout principal resposável por representar o quadrado do menu principal
     * @param Activity act - A atividade relativa a esta chamada para uso do contexto
     * @param int width - largura do layout
     * @param int height - altura do layout
     * @param float weight - peso do layout
     * @param int orientation - orientacao do layout e sua contetude ( hor0izontal ou vertical ) ( preceddida por LinearLayout.
     * @param boolean mleft - Se verdadeiro será posta uma margem à esquerda
     *
    **/
    public static LinearLayout ViewWrap(Activity act, int width, int height, float weight, int orientation, boolean mleft)
    {    
        // Width and height go straight into LayoutParams, so they can be pixel values or the
        // MATCH_PARENT and WRAP_CONTENT constants; weight only takes effect inside a LinearLayout
        // parent.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                    width,
                    height,
                    weight);
        
        if(mleft){
            // Margins are raw pixels, not dp, so the 6 px left gap looks narrower on denser
            // screens.
            layoutParams.setMargins(6,0,0,0);
        }
        
        LinearLayout obj = new LinearLayout(act);
        obj.setLayoutParams(layoutParams);
        obj.setOrientation(orientation);
        return obj;
        
    }
    
    /**
     * Gera uma linha separadora para ser usada dentro do layout principal
     * @param Activity act - A atividade relativa a esta chamada para uso do contexto
     * @param boolean margin - Se verdadeiro será posto uma margem ao redor da linha
     *
    **/
    public static View LineView(Activity act, boolean margin){
         // The shorter overloads default to a light grey separator 11 px tall; only the
         // four-argument version builds the view.
         return LineView(act,margin,"#ffefefef",11);
    }
    public static View LineView(Activity act, boolean margin,String color){
        return LineView(act,margin,color,11);
    }
    public static View LineView(Activity act, boolean margin, String color, int height)
    {    
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
        if(margin){
          // 40 px above and below the line, none at the sides.
          layoutParams.setMargins(0,40,0,40);
        }
        View obj = new LinearLayout(act);
        obj.setLayoutParams(layoutParams);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so color
        // must be a form such as #RRGGBB or #AARRGGBB.
        obj.setBackgroundColor(Color.parseColor(color));
        return obj;
    }
    
    
    /**
    * Gera uma linha de tipo label para uso como lable
    * @param Activity act - A atividade relativa a esta chamada para uso do contexto
    * @param Text text - O texto de labelque sera usado na linha
    */
     public static TextView TextLabel(Activity act, String text){
            return TextLabel(act, text, Program.color_label, View.TEXT_ALIGNMENT_TEXT_START);
     }   
    
    public static TextView TextLabel(Activity act, String text, String text_color){
            return TextLabel(act, text, text_color, View.TEXT_ALIGNMENT_TEXT_START);
    }
  
    public static TextView TextLabel(Activity act, String text, String text_color, int text_align){
        // The view starts from the attribute set of the root tag in R.xml.teste (see
        // LoadAttibutes); the size, colour and alignment set below replace whatever those
        // attributes gave.
        EpTextView obj = new EpTextView(act,LoadAttibutes(act));
        obj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));           
        
        // Size is in scaled pixels, so it follows the user's font-size setting.
        obj.setTextSize(TypedValue.COMPLEX_UNIT_SP, Program.label_size);
        obj.setTextColor(Color.parseColor(text_color)); 
        obj.setTextAlignment(text_align);
        obj.setText(text);
        
        return obj;
    }
    
    
    public static TextView TextDetail(Activity act, String text){
        return TextDetail(act,text,View.TEXT_ALIGNMENT_TEXT_START);
    }
    
    public static TextView TextDetail(Activity act, String text, int text_align){
        
        // The two shorter overloads fill in start alignment and Program.detail_size; only the
        // four-argument form builds the view.
        return TextDetail(act, text, text_align, Program.detail_size);
    }
    
    
    public static TextView TextDetail(Activity act, String text, int text_align,float text_size){
        EpTextView obj = new EpTextView(act,LoadAttibutes(act));
        obj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Padding is zeroed on all sides, replacing any padding the XML attributes set.
        obj.setPadding(0,0,0,0);
        obj.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        obj.setTextColor(Color.parseColor(Program.color_detail));
        obj.setTextAlignment(text_align);
        obj.setText(text);
        
        return obj;
    }
    
    public static TextView LineEnviarFoto(Activity act, String text, String tag){
        Typeface tf;
        // FontCache is asked for the condensed Roboto asset by path, and the typeface it returns
        // is applied with the BOLD style below.
        tf = FontCache.getTypeface("fonts/RobotoCondensed-Bold.ttf", act);
        
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(105,0,105,0);                        
        
        EpTextView obj = new EpTextView(act,LoadAttibutes(act));
        // The tag is stored on the view, so the line can later be found with View.findViewWithTag.
        obj.setTag(tag);
        obj.setLayoutParams(layoutParams);
        obj.setPadding(0,30,0,30);
        
        // Uses a fixed 18 sp instead of the Program sizes the other text builders use.
        obj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);;
        obj.setTextColor(Color.parseColor(Program.color_line));
        obj.setTypeface(tf, Typeface.BOLD);
        obj.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
        
        // Clears any compound drawables, including ones the XML attributes may have set.
        obj.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        obj.setText(text);
        
        return obj;
    }
   
    
    public static  AttributeSet LoadAttibutes(Activity act){
       int teste = R.xml.teste;
       XmlResourceParser parser = act.getResources().getXml(teste);
       AttributeSet attr = null;
       
        try {
        // next() leaves the start-document event and nextTag() moves to the first start tag.
        // Xml.asAttributeSet reads from the parser's current position, so without these two steps
        // the set would not hold the root element's attributes.
        parser.next();
        parser.nextTag();
        } catch (Exception e) {
            // A parse error is only printed; the parser is still wrapped and returned, so callers
            // get an attribute set even when the positioning failed.
            e.printStackTrace();
        }
       attr = Xml.asAttributeSet(parser);
       
       return attr;
    }
    
    /**
    * Formata um valor em minutos (ou em horas, conforme type_param) como tempo
    * @param double value - O valor a ser representado
    * @return String - O tempo representado segundo padrao hh:mm => 06:19 (precedido dos dias quando em horas)
    * 
     **/
    public static String getHorasFromMinutes(double value){
      return getHorasFromMinutes(value, "minute");
    }
    
    /**
     * type_param "minute" splits value into hours and minutes. Any other string treats value as
     * hours and splits it into days and hours, with minutes always 0.
     */
    public static String getHorasFromMinutes(double value, String type_param){
      String dia = "0";
      String hora = "";
      String min = "";
      // The cast drops the fraction, so 379.9 is treated as 379.
      int int_value =(int) value;
      Calendar cal = new GregorianCalendar(); 
      cal.clear();  
      
      if(type_param.equals("minute")){
        // Example: 379 minutes gives hora 6 and min 19, returned as "06:19".
        hora = ""+int_value/60;
        min = ""+int_value%60;
      }else{
        // Example: 50 hours gives dia 2 and hora 2, returned as "2 02:00"; below 24 hours no day
        // prefix is printed.
        dia = ""+int_value/24;
        hora = ""+int_value%24;
        min = "0";
        cal.set(Calendar.HOUR, int_value);
      }
      // Days are printed unpadded and only when above zero. strzero pads hours and minutes to two
      // digits, but 100 or more hours print all their digits.
      return (((Integer.parseInt(dia) > 0)?dia + " ":"") + strzero(Integer.parseInt(hora))+":"+strzero(Integer.parseInt(min)));
    
    }
    
    /**
     * Only values below 10 get a leading "0": 7 becomes "07" and 12 stays "12"; a negative number
     * is also below 10 and gets the prefix.
     */
    public static String strzero(int n){
        if(n < 10){
            return "0"+String.valueOf(n);
        }else{
           return String.valueOf(n); 
        }
    }
    
    
     /**
     * Converte um valor em minutos para o formato h:m
     * @param valorFinalEmHoras (double) - Tempo em minutos.
     * @return (String) valor formatado em h:m
     */
    public static String converteHora_Minuto(double valorFinalEmHoras) {
        
        
        int hora = 0, minutos=0;
        double tempoM;
        tempoM = valorFinalEmHoras;
        // Each pass takes off one hour, so the loop runs value/60 times. 125.7 minutes gives hora
        // 2 and tempoM 5.7, which is cut to 5 and returned as "2:5" with no zero padding, unlike
        // getHorasFromMinutes.
        while (tempoM >= 60) {
            hora = hora + 1;
            tempoM = tempoM - 60;
        }
        minutos = (int) tempoM;
        return hora + ":" + minutos;
        
    }
    
   
    
    
    /**
     * Verifica se existe conecxao com a internet
     * @param Activity origem - atividade atual
     * @return boolean - Retorna verdadeiro se existe conecção ativa e funcional
     */
    public static boolean CheckConection(Activity origem) {
        // getActiveNetworkInfo returns null when there is no default network; the null check must
        // come first because the next two calls dereference the result.
        ConnectivityManager conectivtyManager = (ConnectivityManager) origem.getSystemService(Activity.CONNECTIVITY_SERVICE);
        
        return ((conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()));


    }
    
    /**
     * Converte uma data dd/MM/yyyy para o formato de banco conforme o idioma (yyyy-MM-dd ou dd/MM/yyyy)
     * @param data (String) - data a ser convertida
     * @return retorna a data convertida, ou vazio se invalida
       */
        public static String GetDateSql(String data) {

        Date date = null;
        // Input must be dd/MM/yyyy. SimpleDateFormat is lenient by default, so an out-of-range day
        // or month rolls over into a later date instead of failing.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatterSql;
        
        // In PT_BR mode the output pattern is the same as the input pattern, so a valid date comes
        // back in the same layout; other languages get yyyy-MM-dd.
        if(Program.IDIOMA == Idiomas.PT_BR){
            formatterSql = new SimpleDateFormat("dd/MM/yyyy");
        }else{
          formatterSql = new SimpleDateFormat("yyyy-MM-dd");
        }
        
        String dt = "";
        
        try {
            date = formatter.parse(data);
            dt = formatterSql.format(date);           
            
        } catch (Exception e) {
            // Parse failures, including a null string, are printed and leave dt empty, so "" is
            // the failure value callers must check for.
            e.printStackTrace();
        }
        
        return dt;
    }
    
  public static void BuildPermissions(ArrayList<HashMap<String, String>> itens) {
        // A null list leaves Program.PERMISSOES as it was; a non-null list replaces it entirely,
        // even when no entry passes the filter.
        if(itens != null) {
            ArrayList<ItemMenu> resultados = new ArrayList<ItemMenu>();

            for (HashMap<String, String> iMenu : itens) {

                // Keeps entries with PERM_VIEW "1" and skips the mnApp key. A map missing
                // PERM_VIEW or MOD_KEY makes equals run on null and throw NullPointerException,
                // which is not caught here.
                if (iMenu.get("PERM_VIEW").equals("1") && !iMenu.get("MOD_KEY").equals("mnApp")) {

                    // The third ItemMenu argument is looked up in Program.MODULOS by MOD_KEY, and
                    // LoadSettings is what fills MODULOS.
                    resultados.add(new ItemMenu(iMenu.get("MOD_KEY"), iMenu.get("MOD_TITULO"), Program.MODULOS.get(iMenu.get("MOD_KEY"))));

                }
            }
            Program.PERMISSOES = resultados;
        }
    }
    
    public static HashMap<String, String> BuildObjectFromJson(JSONObject json)
    {
        try {

            HashMap<String, String> resultado = new HashMap<>();
            Iterator<String> keys = json.keys();
            String key;
            while(keys.hasNext()){
                key = keys.next();
                // Every value becomes its trimmed toString(). Numbers and booleans become text,
                // nested objects or arrays become their JSON text, and JSON null becomes "null".
                resultado.put(key, json.get(key).toString().trim());
            }

            return resultado;
        }catch (Exception e){
            // Any failure throws away the partial map and returns null instead of throwing.
            return null;
        }
    }
    public static ArrayList<HashMap<String, String>> BuildListFromJson(JSONArray list)
    {
        try {
            ArrayList<HashMap<String, String>> resultados = new ArrayList<>();

            for (int i = 0; i < list.length(); i++){
                // An element that is not an object makes getJSONObject throw, and the whole result
                // becomes null; a null list also ends here through the caught exception.
                resultados.add(BuildObjectFromJson(list.getJSONObject(i)));
            }

            return resultados;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Works like the JSONArray overload but parses str first; malformed JSON, text that is not an
     * array, or a null str all yield null.
     */
    public static ArrayList<HashMap<String, String>> BuildListFromJson(String str)
    {
        try {
            JSONArray list = new JSONArray(str);

            ArrayList<HashMap<String, String>> resultados = new ArrayList<>();

            for (int i = 0; i < list.length(); i++){
                resultados.add(BuildObjectFromJson(list.getJSONObject(i)));
            }

            return resultados;
        }catch (Exception e){
            return null;
        }
    }
    
    public static HashMap<String, ArrayList<HashMap<String, String>>> BuildObjectListFromJson(JSONObject json)
    {
        try {
            HashMap<String, ArrayList<HashMap<String, String>>> objResults = new HashMap<>();

            Iterator<String> keys = json.keys();
            String key;
            while(keys.hasNext()){
                key = keys.next();
                // Each top-level value must be a JSONObject, or the cast throws and the whole
                // method returns null. Keys whose object has no RESULTS are left out:
                // {"A":{"RESULTS":[{"X":1}]},"B":{}} gives only A, mapped to [{X=1}].
                if(((JSONObject) json.get(key)).has("RESULTS")){
                    // RESULTS must hold an array; any other type fails the cast and the method
                    // returns null.
                    objResults.put(key, BuildListFromJson(((JSONArray) ((JSONObject) json.get(key)).get("RESULTS"))));
                }

            }

            return objResults;
        }catch (Exception e){
            return null;
        }
    }
    
    
    public static String MaskText(CharSequence s, String mask)  {
        String before, mascara = "";
        // MaskUtil.unmask processes the input first; each '#' in mask then takes the next
        // character of the result.
        String str = MaskUtil.unmask(s.toString());
        int i = 0;
        before = str;
        for (char m : mask.toCharArray()) {
            // A literal mask character is copied only while unread input remains. Once the input
            // is used up, the next character falls through to charAt, which throws and ends the
            // loop, so no trailing literals are added. Example: if unmask yields 12345, the mask
            // ##.###-# gives "12.345".
            if (m != '#' && i < str.length()) {
              mascara += m;
              continue;
            }
            try {
                mascara += str.charAt(i);
            } catch (Exception e) {
                break;
            }
            i++;
        }
        return mascara;
        
    }
    
   public static String GetImei(Context context) {

        // Returns the Settings.Secure.ANDROID_ID value, not a telephony IMEI.
        String IMEINumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        return IMEINumber;

    }
   
   public static void LoadSettings(Context cntx) {
    
        // MODULOS is filled before the database read, so it is set even when no configuration row
        // is applied.
        Program.MODULOS = Modulos.getInstance().getModulos();
        Dao dao = new Dao(cntx);

        dao.setTable("CONFIGURACAO");
        dao.setColumns(new String[]{
                "ID",
                "APP_MODE",
                "CLIENTE",
                "FILIAL",
                "CLIENTE_NOME",
                "CNPJ",
                "IMEI",
                "CHAVE",
                "WS_BASE_IDIOMA",
                "WS_URL_OPTION",
                "WS_URL_APP_OPERACIONAL",
                "WS_PREFIX_APP_OPERACIONAL",
                "WS_URL_EXT_APP_OPERACIONAL",
                "WS_PREFIX_EXT_APP_OPERACIONAL",
                "DATA_ATUALIZACAO",
                "APP_VERSION",
                "CONF_SHOW_OFICINA_ENTRADA"
        });

        String[] condition = null;
        String[] values = null;

        HashMap<String, String> conf = dao.Get(condition, values);
       
        // Settings apply only when the read reports SUCCESS "1" and a non-empty CNPJ; otherwise
        // every Program field but MODULOS keeps its old value. If SUCCESS is missing, the equals
        // call throws.
        if(conf.get("SUCCESS").equals("1") && conf.get("CNPJ") != null && !conf.get("CNPJ").toString().equals("")) {

            // SUCCESS and ERROR are removed before the map becomes Program.SETTING, which
            // SetUrlWebService later writes back to the table.
            conf.remove("SUCCESS");
            conf.remove("ERROR");

            Program.SETTING = conf;

            Program.CLIENTE_NAME = conf.get("CLIENTE_NOME");

            // Only a null column falls back to PT_BR or BASE_UNIFICADA; a value that is not a
            // number makes Integer.valueOf throw NumberFormatException.
            Program.IDIOMA = conf.get("WS_BASE_IDIOMA") != null ? Integer.valueOf(conf.get("WS_BASE_IDIOMA")) : Idiomas.PT_BR;
            Program.APP_MODE = conf.get("APP_MODE") != null ? Integer.valueOf(conf.get("APP_MODE")) : AppMode.BASE_UNIFICADA;

            // A null WS_URL_OPTION or the value "2" selects the external URL and prefix. Any other
            // value, such as the "1" that SetUrlWebService writes, selects the main ones.
            if (conf.get("WS_URL_OPTION") != null && ! conf.get("WS_URL_OPTION").toString().equals("2")) {
                Program.URL_WEBSERVICE = conf.get("WS_URL_APP_OPERACIONAL");
                Program.PREFIX = conf.get("WS_PREFIX_APP_OPERACIONAL");
            } else {
                Program.URL_WEBSERVICE = conf.get("WS_URL_EXT_APP_OPERACIONAL");
                Program.PREFIX = conf.get("WS_PREFIX_EXT_APP_OPERACIONAL");
            }
        }
        // Runs on both paths of the check above.
        dao.CloseConnection();
    }

    public static Intent OpenEstimativaDm(ObjConsultaEstimativa object, int item, Context cntx){
        HashMap<String, String> container = object.getContainer();
        HashMap<String, String> estimativa = object.getEstimativa();

        Intent i;
        // The result screen is chosen only when an estimate exists, it reports SUCCESS "true", and
        // the container STATUS is not "WS". In that case container must be non-null with STATUS
        // set, or the call throws. Both branches send the same extras; only the target activity
        // differs.
        if (estimativa != null && estimativa.get("SUCCESS").equals("true") && !container.get("STATUS").equals("WS")) {
            i = new Intent(cntx, EstimativaDmResultActivity.class);
            i.putExtra("opt", "estimativa");
            i.putExtra("result", object);
            i.putExtra("item", item);
        } else {
            i = new Intent(cntx, EstimativaDmContainerActivity.class);
            i.putExtra("opt", "estimativa");
            i.putExtra("result", object);
            i.putExtra("item", item);
        }

        return i;
    }

    public static Intent OpenVistoria(ObjConsultaEstimativa object, String opt, int item, Context cntx){
        HashMap<String, String> container = object.getContainer();
        HashMap<String, String> estimativa = object.getEstimativa();

        Intent i;
        // Same rule as OpenEstimativaDm, with opt passed through. The DM screen gets only result,
        // item and cargas; the other screen also gets container, estimativa, instrucao and
        // material as separate extras next to the whole object.
        if (estimativa != null && estimativa.get("SUCCESS").equals("true") && !container.get("STATUS").equals("WS")) {
            i = new Intent(cntx, VistoriaResultDmActivity.class);
            i.putExtra("opt", opt);
            i.putExtra("result", object);
            i.putExtra("item", item);
            i.putExtra("cargas", object.getCargas());
        } else {
            i = new Intent(cntx, VistoriaResultActivity.class);
            i.putExtra("opt", opt);
            i.putExtra("result", object);
            i.putExtra("item", item);
            i.putExtra("container", object.getContainer());
            i.putExtra("estimativa", object.getEstimativa());
            i.putExtra("instrucao", object.getInstrucao());
            i.putExtra("material", object.getMaterial());
            i.putExtra("cargas", object.getCargas());
        }

        return i;
    }
    
    public static void SetUrlWebService(Context cntx){
        
        String opt;
        
        // Each CheckUrlStatus call is a blocking network request, so this method must run off the
        // UI thread. If the main URL check fails, the external URL and prefix are used whatever
        // the second check returns, with opt "2"; otherwise the main pair is used, with opt "1".
        if(!Helper.CheckUrlStatus(Program.SETTING.get("WS_URL_APP_OPERACIONAL"))){
            if(!Helper.CheckUrlStatus(Program.SETTING.get("WS_URL_EXT_APP_OPERACIONAL"))){
                Program.URL_WEBSERVICE = Program.SETTING.get("WS_URL_EXT_APP_OPERACIONAL");
                Program.PREFIX = Program.SETTING.get("WS_PREFIX_EXT_APP_OPERACIONAL");
                opt = "2";
            }else{
                Program.URL_WEBSERVICE = Program.SETTING.get("WS_URL_EXT_APP_OPERACIONAL");
                Program.PREFIX = Program.SETTING.get("WS_PREFIX_EXT_APP_OPERACIONAL");
                opt = "2";
            } 
        }else{
            Program.URL_WEBSERVICE = Program.SETTING.get("WS_URL_APP_OPERACIONAL");
            Program.PREFIX = Program.SETTING.get("WS_PREFIX_APP_OPERACIONAL");
            opt = "1";
        }
       
        Dao dao = new Dao(cntx);

        dao.setTable("CONFIGURACAO");
        dao.setCOL_ID("ID");
        
        // This is the same map as Program.SETTING, so removing SUCCESS and ERROR and setting
        // WS_URL_OPTION also changes the in-memory settings. Program.SETTING must be non-null
        // here.
        HashMap<String, String> o = Program.SETTING;        
        o.remove("SUCCESS");        
        o.remove("ERROR");        
        // Storing opt as WS_URL_OPTION makes the next LoadSettings pick the same pair: "2" selects
        // the external one, any other value the main one.
        o.put("WS_URL_OPTION", opt);
        
        // Writes the whole settings map back to CONFIGURACAO, not only the changed option.
        dao.Update(o);
        dao.CloseConnection();
       
        
       
    }
    
    /**
     * Returns false for a malformed or null URL and for any connection error.
     */
    public static boolean CheckUrlStatus(String url) {
        int code = -1;
        HttpURLConnection connection = null;
        System.out.println("-> CHECK URL "+url);
        try {
            URL siteURL = new URL(url);
            connection = (HttpURLConnection) siteURL.openConnection();
            connection.setRequestMethod("GET");
            // Only the connect phase is limited to 3 seconds; no read timeout is set here.
            connection.setConnectTimeout(3000);
            connection.connect();


            code = connection.getResponseCode();
        } catch (Exception e) {
            // code is always -1 in this log, because getResponseCode is the last step in the try
            // and no response was read.
            System.out.println(url + " <-\t <- CODE: "+code+" <- Wrong domain - Exception: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Any HTTP status from 200 to 500 inclusive counts as reachable, so 3xx, 404 and 500 pass,
        // while 1xx and 501 or above fail.
        boolean result = (code >= 200 && code <= 500);
        System.out.println(url + "\t\tStatus:"+result);
        return result;
    }
    
    /**
     * Remove caracteres acentuados de uma String.
     *
     * @param str String a ser processada.
     *
     * @return String processada.
     */
    public static String RemoveAcentos(String str) {
        // NFD splits each accented letter into its base letter plus a combining mark, and the
        // regex deletes every non-ASCII code point, so "ação" becomes "acao". Characters with no
        // ASCII base, such as "€", disappear entirely.
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }
    
    
    public static void RemoveInstall(Context cntx){
        
        Dao dao = new Dao(cntx);

        dao.setTable("CONFIGURACAO");
        dao.setCOL_ID("ID");
        // Delete is called with empty condition and value arrays, so no column filter is given.
        dao.Delete(new String[]{}, new String[]{});
        
        dao.CloseConnection();
        
        // Only SETTING and CLIENTE_NAME are reset; URL_WEBSERVICE, PREFIX, IDIOMA and APP_MODE
        // keep their values. SetUrlWebService reads SETTING, so LoadSettings must run again before
        // it is used.
        Program.SETTING = null;
        Program.CLIENTE_NAME = null;
        
    }
    
    public static boolean ValidaCpf(String CPF) {
		// Rejects any string that is not exactly 11 characters, so a CPF written with dots and a
		// dash must be unmasked first. Also rejects the ten strings of one repeated digit, which
		// would otherwise pass the checksum. A null CPF throws here, outside the try.
		if (CPF.equals("00000000000") || CPF.equals("11111111111") || CPF.equals("22222222222") || CPF.equals("33333333333") || CPF.equals("44444444444") || CPF.equals("55555555555") || CPF.equals("66666666666") || CPF.equals("77777777777") || CPF.equals("88888888888") || CPF.equals("99999999999") || CPF.length() != 11) {
			return (false);
                }

        char dig10, dig11;
        int sm, i, r, num, peso;

            try {
                sm = 0;
                peso = 10;

                for (i = 0; i < 9; i++) {
                    // Subtracting 48, the code of '0', turns a digit character into its value; the
                    // first nine digits are weighted 10 down to 2.
                    num = ((int) CPF.charAt(i) - 48);
                    sm = sm + (num * peso);
                    peso = peso - 1;
                }

                // Example: a weighted sum of 162 gives 162 % 11 = 8 and r = 3, so the tenth digit
                // must be '3'. Remainders 0 and 1 give r = 11 and r = 10, and both map to '0'.
                r = 11 - (sm % 11);
                if ((r == 10) || (r == 11)) {
                    dig10 = '0';
                } else {
                    dig10 = (char) (r + 48);
                }

                sm = 0;
                peso = 11;

                // The second check digit weights the first ten digits, the tenth included, from 11
                // down to 2, and uses the same remainder rule.
                for (i = 0; i < 10; i++) {
                    num = ((int) CPF.charAt(i) - 48);
                    sm = sm + (num * peso);
                    peso = peso - 1;
                }

                r = 11 - (sm % 11);
                if ((r == 10) || (r == 11)) {
                    dig11 = '0';
                } else {
                    dig11 = (char) (r + 48);
                }

                // Both computed digits must equal the last two characters.
                return (dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10));

            } catch (Exception e) {
                return false;
            }
        }

    public static boolean ValidaPlaca(String placa){

        // matches() needs the whole string to fit: three letters, a digit, a letter or digit, then
        // two digits, seven characters with no separator. "ABC1234" and "ABC1D23" both pass, in
        // either letter case, while "ABC-1234" fails.
        Pattern pattern = Pattern.compile("[A-Za-z]{3}[0-9][A-Za-z0-9][0-9]{2}");
        Matcher matcher = pattern.matcher(placa);

        return matcher.matches();

    }

    
    
}
