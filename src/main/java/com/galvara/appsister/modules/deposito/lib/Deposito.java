package com.galvara.appsister.modules.deposito.lib;

import java.io.Serializable;

/**
 * One terminal the user can work in, with the SOAP address of its services.
 */
public class Deposito implements Serializable {

    private int id;
    private String nome;
    private String codigo;
    private int meta_20;
    private int meta_40;
    private String msg_restric_area;
    private String url_soap;

    public Deposito() {
    }

    public Deposito(int id, String nome, String url_soap) {
        this.id = id;
        this.nome = nome;
        this.url_soap = url_soap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setMeta_20(int meta_20) {
        this.meta_20 = meta_20;
    }

    public void setMeta_40(int meta_40) {
        this.meta_40 = meta_40;
    }

    public void setMsg_restric_area(String msg_restric_area) {
        this.msg_restric_area = msg_restric_area;
    }

    public String getUrl_soap() {
        return url_soap;
    }

    public void setUrl_soap(String url_soap) {
        this.url_soap = url_soap;
    }
}
