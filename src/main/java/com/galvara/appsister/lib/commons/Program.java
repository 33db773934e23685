/*
 * Holds application-wide settings and session state as public static fields that any class can
 * read or reassign. Constants fix the debug switch, the product code and the endpoint prefix, and
 * WS_URL_EP comes from the system property appsister.ws_url_ep with a built-in default. Mutable
 * fields such as URL_WEBSERVICE, PREFIX, T_SEL, USER and ACTIVITY start as null and must be set
 * before code that reads them runs; RestOperation builds its SOAP address from URL_WEBSERVICE plus
 * PREFIX. Colour strings and text sizes supply shared UI defaults.
 */
package com.galvara.appsister.lib.commons;

import android.app.Activity;

import com.galvara.appsister.lib.components.AsyncFragment;
import com.galvara.appsister.modules.configuracao.lib.Configuracao;
import com.galvara.appsister.modules.deposito.lib.Deposito;

import java.util.ArrayList;
import java.util.HashMap;

public class Program {

    public static final boolean DEBUG = true;
    public static final String PRODUTO = "appsisterop";
    public static final String WS_PREFIX_EP = "/eprofessional/api";
    /**
     * The property is read once, at class initialization, so changing it afterwards does not
     * change this value.
     */
    public static final String WS_URL_EP = System.getProperty("appsister.ws_url_ep", "http://203.0.113.10");
    public static long DELAY = 2000;
    public static int APP_MODE = AppMode.BASE_UNIFICADA;
    public static HashMap<String,String> SETTING = null;
    public static String URL_WEBSERVICE = null;
    public static String PREFIX = null;
    public static String CLIENTE_NAME = null;
    public static Deposito T_SEL = null;
    public static Configuracao CONFIG = null;
    public static HashMap<String,String> USER = null;
    /**
     * MODULOS and PERMISSOES start as empty collections rather than null, so callers can add to
     * them without a null check.
     */
    public static HashMap<String,Class> MODULOS = new HashMap<String,Class>();
    public static ArrayList<ItemMenu> PERMISSOES = new ArrayList<ItemMenu>();
    public static int IDIOMA = Idiomas.PT_BR;
    public static Activity ACTIVITY = null;
    public static AsyncActivity ASYNC_ACTIVITY = null;
    public static AsyncFragment ASYNC_FRAGMENT = null;
    /**
     * Colours are hex strings in #RRGGBB form and are parsed wherever they are used.
     */
    public static String color_label = "#666666";
    public static String color_detail = "#333333";
    public static String color_line = "#cccccc";
    public static String color_primary = "#67ac4a";
    public static String color_line_red = "#ff0000";
    public static String color_line_blue = "#20292c";
    public static String color_link_historico = "#5697da";
    public static float label_size = 18F;
    public static float detail_size = 27F;

    public static String TEXT_LEGAL = "Este container foi vistoriado pelo motorista e/ou " +
            "representante da Transportadora nao sendo constatada nenhuma irregulariada com o " +
            "mesmo. Desta maneira o Terminal nao se responsabiliza por nenhum tipo de problema " +
            "com a referida unidade apos sua saida do mesmo.";

}
