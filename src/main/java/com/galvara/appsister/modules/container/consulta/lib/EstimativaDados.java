/*
 * Carries one record of nine String fields, each with a getter and setter pair. Values are stored
 * and returned unchanged, so any numeric use of a field requires the caller to parse it and handle
 * null. Fields start null until set, and the class is Serializable for standard Java
 * serialization.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import java.io.Serializable;

public class EstimativaDados implements Serializable {

    private String ESMT_ID;
    /**
     * No code here links this value to ConsultaContainer's CRun_Id. Any match between the two is
     * up to whoever fills both objects.
     */
    private String CRUN_ID;
    private String ESMT_DT_REV;
    private String ESMT_REVISAO;
    private String USUA_NOME;
    private String ESMT_OBSERVACAO;
    /**
     * The three SOMA_ fields are set independently, and this class does not check that they agree.
     */
    private String SOMA_QTD_HH;
    private String SOMA_MAT;
    private String SOMA_HH;

    public String getESMT_ID() {
        return ESMT_ID;
    }

    public void setESMT_ID(String ESMT_ID) {
        this.ESMT_ID = ESMT_ID;
    }

    public String getCRUN_ID() {
        return CRUN_ID;
    }

    public void setCRUN_ID(String CRUN_ID) {
        this.CRUN_ID = CRUN_ID;
    }

    public String getESMT_DT_REV() {
        return ESMT_DT_REV;
    }

    public void setESMT_DT_REV(String ESMT_DT_REV) {
        this.ESMT_DT_REV = ESMT_DT_REV;
    }

    public String getESMT_REVISAO() {
        return ESMT_REVISAO;
    }

    public void setESMT_REVISAO(String ESMT_REVISAO) {
        this.ESMT_REVISAO = ESMT_REVISAO;
    }

    public String getUSUA_NOME() {
        return USUA_NOME;
    }

    public void setUSUA_NOME(String USUA_NOME) {
        this.USUA_NOME = USUA_NOME;
    }

    public String getESMT_OBSERVACAO() {
        return ESMT_OBSERVACAO;
    }

    public void setESMT_OBSERVACAO(String ESMT_OBSERVACAO) {
        this.ESMT_OBSERVACAO = ESMT_OBSERVACAO;
    }

    public String getSOMA_QTD_HH() {
        return SOMA_QTD_HH;
    }

    public void setSOMA_QTD_HH(String SOMA_QTD_HH) {
        this.SOMA_QTD_HH = SOMA_QTD_HH;
    }

    public String getSOMA_MAT() {
        return SOMA_MAT;
    }

    public void setSOMA_MAT(String SOMA_MAT) {
        this.SOMA_MAT = SOMA_MAT;
    }

    public String getSOMA_HH() {
        return SOMA_HH;
    }

    /**
     * Accepts any text, including null or empty, without checking it.
     */
    public void setSOMA_HH(String SOMA_HH) {
        this.SOMA_HH = SOMA_HH;
    }


}
