/*
 * Base for printed reports: a subclass fills the shared Print object in Build, and the setters
 * here forward depot, address, header, content, signature and legal-text values to that same
 * object. Print runs Build once, then sends the filled object once per copy, either to the
 * Bluetooth printer singleton or, in debug mode, to standard output. The print field must be set
 * before any setter or Print is called, since each of them dereferences it.
 */
package com.galvara.appsister.modules.print.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Report {

    protected Activity context;
    private boolean signdepot = true;
    private boolean signmoto = true;
    private boolean debug = false;
    /**
     * Number of copies; zero or less makes Print run Build but output nothing.
     */
    private int vias = 1;
    protected String title;
    protected Print print;


    /**
     * Gets the bind map passed to Print and runs once per Print call, before any copy is sent.
     */
    public abstract void Build(HashMap<String, String> bind);
    public void Report(Activity cntx, String title){
    }
    public void SetDepotName(String name){
        this.print.SetDepotName(name);
    }

    public  void SetVias(int val){
        vias = val;
    }
    public void SetDepotCode(String code){
        this.print.SetDepotCode(code);
    }
    public void SetSignDepot(boolean value){
        this.print.SetSignDepot(value);
    }
    public void SetSignMoto(boolean value){
        this.print.SetSignMoto(value);
    }
    public void SetShowVia(boolean value){
        this.print.SetShowVia(value);
    }
    public void SetImgSignMoto(String bmp){
        this.print.SetImgSignMoto(bmp);
    }
    public void SetEndereco(ArrayList<String> endereco){
        for (String content : endereco ) {
            this.print.AddEndereco(content);
        }
    }
    public void SetHeader(ArrayList<String> header){
        for (String content : header ) {
            this.print.AddHeader(content);
        }
    }
    public void SetContent(ArrayList<String> content){
        // The title goes in as the first content line, and only when it is not empty.
        if (!title.equals(""))
            this.print.AddContent(title);
        for (String con : content ) {
            this.print.AddContent(con);
        }
    }
    public void SetObservacao(String obs){
        this.print.SetObservacao(obs);
    }
    public void SetTextLegal(String text){
        this.print.SetTextLegal(text);
    }
    public void setDebug(boolean value){
        this.debug = value;
    }


    public void Print(HashMap<String, String> bind){
        Build(bind);
        for (int i = 0; i < vias; i++) {
            // Copy numbers start at 1, so the first pass is labelled via 1.
            this.print.SetVia(i+1);
            // Debug mode writes each field the printer would get to standard output and skips the
            // Bluetooth send.
            if (this.debug) {
                System.out.println("==> IMPRESSAO");
                System.out.println(this.print.GetDepotName());
                System.out.println(this.print.GetEndereco());
                System.out.println(this.print.GetHeader());
                System.out.println(this.print.GetContent());
                System.out.println(this.print.GetTextLegal());
                System.out.println(this.print.GetSignDepot());
                System.out.println(this.print.GetSignMoto());
                System.out.println(this.print.GetTextVia());
                System.out.println(this.print.GetFooter());
            }
            else {
                BluetoothPrint.GetInstance().Print(this.print, this.context);
            }
            // pause between copies, except after the last one
            if (vias > 1 && i < (vias - 1))
                try {
                    // With vias = 3 this sleeps 8000 ms after copies 1 and 2, adding 16 seconds in
                    // all; an interruption is only logged and the loop goes on.
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }
}
