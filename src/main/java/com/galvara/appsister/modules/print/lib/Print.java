package com.galvara.appsister.modules.print.lib;

import java.util.ArrayList;

/**
 * Print
 * Documento que os templates preenchem (Report.Build) e que o BluetoothPrint envia, linha a linha,
 * para a impressora: deposito, endereco, cabecalho, conteudo, observacao, texto legal, assinaturas e via.
 */
public class Print {

    /** Largura da linha da impressora termica (58 mm). */
    public static final int COLUNAS = 32;

    /** Lugar da imagem da assinatura do motorista entre as linhas do documento. */
    public static final String IMAGEM = "[ASSINATURA]";

    private String depotName = "";
    private String depotCode = "";
    /** As assinaturas saem, a menos que o chamador as desligue. */
    private boolean signDepot = true;
    private boolean signMoto = true;
    private boolean showVia = false;
    private String imgSignMoto = null;
    private ArrayList<String> endereco = new ArrayList<String>();
    private ArrayList<String> header = new ArrayList<String>();
    private ArrayList<String> content = new ArrayList<String>();
    private String observacao = "";
    private String textLegal = "";
    private int via = 1;

    public void SetDepotName(String name) { this.depotName = name; }
    public void SetDepotCode(String code) { this.depotCode = code; }
    public void SetSignDepot(boolean value) { this.signDepot = value; }
    public void SetSignMoto(boolean value) { this.signMoto = value; }
    public void SetShowVia(boolean value) { this.showVia = value; }
    public void SetImgSignMoto(String imagePath) { this.imgSignMoto = imagePath; }
    public void AddEndereco(String line) { this.endereco.add(line); }
    public void AddHeader(String line) { this.header.add(line); }
    public void AddContent(String line) { this.content.add(line); }
    public void SetObservacao(String obs) { this.observacao = obs; }
    public void SetTextLegal(String text) { this.textLegal = text; }
    public void SetVia(int via) { this.via = via; }

    public String GetDepotName() { return depotName; }
    public ArrayList<String> GetEndereco() { return endereco; }
    public ArrayList<String> GetHeader() { return header; }
    public ArrayList<String> GetContent() { return content; }
    public String GetTextLegal() { return textLegal; }
    public boolean GetSignDepot() { return signDepot; }
    public boolean GetSignMoto() { return signMoto; }
    public String GetImgSignMoto() { return imgSignMoto; }

    /** "VIA n" quando a via deve aparecer; vazio caso contrario. */
    public String GetTextVia() {
        return showVia ? "VIA " + via : "";
    }

    /** Linhas de assinatura do deposito e do motorista, conforme as flags. */
    public ArrayList<String> GetFooter() {
        ArrayList<String> footer = new ArrayList<String>();
        if (signDepot) {
            footer.add("");
            footer.add(Linha());
            footer.add("ASSINATURA " + (depotCode.equals("") ? "DEPOT" : depotCode));
        }
        if (signMoto) {
            footer.add("");
            if (imgSignMoto != null) footer.add(IMAGEM);
            footer.add(Linha());
            footer.add("ASSINATURA MOTORISTA");
        }
        return footer;
    }

    /** Linha separadora da largura do papel. */
    public String Linha() {
        return new String(new char[COLUNAS]).replace('\0', '-');
    }

    /** O documento inteiro, na ordem em que sai no papel. */
    public ArrayList<String> GetLines() {
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(depotName);
        lines.addAll(endereco);
        lines.addAll(header);
        lines.addAll(content);
        if (!observacao.equals("")) lines.add(observacao);
        if (!textLegal.equals("")) lines.add(textLegal);
        lines.addAll(GetFooter());
        if (!GetTextVia().equals("")) lines.add(GetTextVia());
        return lines;
    }
}
