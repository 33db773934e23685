/*
 * Holds one record of container data as a flat set of String fields, each read and written through
 * a plain getter and setter pair. Nothing is computed, parsed or checked: a setter stores the
 * reference it gets and the matching getter returns that same reference, so no value is converted
 * to a date, number or enum here. Because there is no constructor, every field starts as null and
 * stays null until its setter runs. The class is Serializable, so whole instances can be written
 * and read back by standard Java serialization.
 */
package com.galvara.appsister.modules.container.consulta.lib;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and previously serialized instances will then
 * fail to deserialize.
 */
public class ConsultaContainer implements Serializable {
    /**
     * CRun_Id and Cntr_Id are separate fields with separate accessors, and setting one never
     * touches the other.
     */
    private String CRun_Id;

    /**
     * Field names mix case and underscores, and each accessor copies its field's spelling exactly,
     * as in getDATA_ENT_OFIC_EST or getCntr_Type. A rename therefore has to be made to the field,
     * its getter and its setter together.
     */
    private String Container;
    private String DtEntrada;
    private String Data_In;
    private String ISO;
    private String MGW;
    private String CodAtiv;
    private String Atividade;
    private String DATA_ENT_OFIC_EST;
    private String CodNome;
    private String Cntr_Type;
    private String Status;
    private String STAT_NOME;

    private String Status_Reefer;
    private String ARM_TYPE;
    private String DATA_SAI_OFIC_EST;
    private String Armador;
    private String Arm_Nome;
    private String Patio;
    private String CodPatio;
    private String Cntr_Id;
    private String TYPE_TIPO;
    private String CRUN_OFIC_TER_REP;
    private String Cntr_Tara;
    private String Crun_Ofic_Est_Out;
    private String CRUN_OFIC_EST_IN;
    /**
     * Held as text like every other field, so a caller that needs a number must parse it and
     * handle null or non-numeric content itself.
     */
    private String Ndias;
    private String CRUN_UPGRADE;
    private String Crun_Obs_Merc_Maq;
    private String Nav_Nome;
    private String Viagem_In;
    private String Crun_Status_Lav;
    private String Tipo_Avar;
    private String Crun_Type_Pti;
    private String Emp_Nome;
    private String Crun_Completed;
    private String DATA_OUT;
    private String OFIC_CODE;
    private String OFIC_ID;
    private String OFIC_NOME;
    private String BKG_NUMERO;
    private String BUF_ID;


    /**
     * Returns null until setCRun_Id has been called, since no constructor or initializer assigns
     * the field.
     */
    public String getCRun_Id() {
        return CRun_Id;
    }

    /**
     * The parameter has the same name as the field, so this. is required here. Without it the
     * statement would assign the parameter to itself and the field would stay null.
     */
    public void setCRun_Id(String CRun_Id) {
        this.CRun_Id = CRun_Id;
    }

    public String getContainer() {
        return Container;
    }

    /**
     * The parameter differs from the field only in letter case, so the bare name Container
     * resolves to the field. Renaming the parameter to Container without adding this. would make
     * this a self-assignment, and the same holds for every setter written in this style.
     */
    public void setContainer(String container) {
        Container = container;
    }

    public String getDtEntrada() {
        return DtEntrada;
    }

    public void setDtEntrada(String dtEntrada) {
        DtEntrada = dtEntrada;
    }

    /**
     * Data_In and DtEntrada are independent fields, and nothing in this class keeps them
     * consistent with each other.
     */
    public String getData_In() {
        return Data_In;
    }

    public void setData_In(String data_In) {
        Data_In = data_In;
    }

    public String getISO() {
        return ISO;
    }

    public void setISO(String ISO) {
        this.ISO = ISO;
    }

    public String getMGW() {
        return MGW;
    }

    public void setMGW(String MGW) {
        this.MGW = MGW;
    }

    public String getCodAtiv() {
        return CodAtiv;
    }

    public void setCodAtiv(String codAtiv) {
        CodAtiv = codAtiv;
    }

    public String getAtividade() {
        return Atividade;
    }

    public void setAtividade(String atividade) {
        Atividade = atividade;
    }

    public String getDATA_ENT_OFIC_EST() {
        return DATA_ENT_OFIC_EST;
    }

    public void setDATA_ENT_OFIC_EST(String DATA_ENT_OFIC_EST) {
        this.DATA_ENT_OFIC_EST = DATA_ENT_OFIC_EST;
    }

    public String getCodNome() {
        return CodNome;
    }

    public void setCodNome(String codNome) {
        CodNome = codNome;
    }

    public String getCntr_Type() {
        return Cntr_Type;
    }

    public void setCntr_Type(String cntr_Type) {
        Cntr_Type = cntr_Type;
    }

    /**
     * Status and STAT_NOME are stored independently, so whoever fills the object must set both.
     * The same applies to pairs such as CodAtiv and Atividade, Armador and Arm_Nome, and Patio and
     * CodPatio.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSTAT_NOME() {
        return STAT_NOME;
    }

    public void setSTAT_NOME(String STAT_NOME) {
        this.STAT_NOME = STAT_NOME;
    }

    public String getStatus_Reefer() {
        return Status_Reefer;
    }

    public void setStatus_Reefer(String status_Reefer) {
        Status_Reefer = status_Reefer;
    }

    public String getARM_TYPE() {
        return ARM_TYPE;
    }

    public void setARM_TYPE(String ARM_TYPE) {
        this.ARM_TYPE = ARM_TYPE;
    }

    public String getDATA_SAI_OFIC_EST() {
        return DATA_SAI_OFIC_EST;
    }

    public void setDATA_SAI_OFIC_EST(String DATA_SAI_OFIC_EST) {
        this.DATA_SAI_OFIC_EST = DATA_SAI_OFIC_EST;
    }

    public String getArmador() {
        return Armador;
    }

    public void setArmador(String armador) {
        Armador = armador;
    }

    public String getArm_Nome() {
        return Arm_Nome;
    }

    public void setArm_Nome(String arm_Nome) {
        Arm_Nome = arm_Nome;
    }

    public String getPatio() {
        return Patio;
    }

    /**
     * Assigns whatever it receives, including null or an empty string, with no trimming or
     * validation.
     */
    public void setPatio(String patio) {
        Patio = patio;
    }

    public String getCodPatio() {
        return CodPatio;
    }

    public void setCodPatio(String codPatio) {
        CodPatio = codPatio;
    }

    public String getCntr_Id() {
        return Cntr_Id;
    }

    public void setCntr_Id(String cntr_Id) {
        Cntr_Id = cntr_Id;
    }

    public String getTYPE_TIPO() {
        return TYPE_TIPO;
    }

    public void setTYPE_TIPO(String TYPE_TIPO) {
        this.TYPE_TIPO = TYPE_TIPO;
    }

    public String getCRUN_OFIC_TER_REP() {
        return CRUN_OFIC_TER_REP;
    }

    public void setCRUN_OFIC_TER_REP(String CRUN_OFIC_TER_REP) {
        this.CRUN_OFIC_TER_REP = CRUN_OFIC_TER_REP;
    }

    public String getCntr_Tara() {
        return Cntr_Tara;
    }

    public void setCntr_Tara(String cntr_Tara) {
        Cntr_Tara = cntr_Tara;
    }

    public String getCrun_Ofic_Est_Out() {
        return Crun_Ofic_Est_Out;
    }

    public void setCrun_Ofic_Est_Out(String crun_Ofic_Est_Out) {
        Crun_Ofic_Est_Out = crun_Ofic_Est_Out;
    }

    public String getCRUN_OFIC_EST_IN() {
        return CRUN_OFIC_EST_IN;
    }

    public void setCRUN_OFIC_EST_IN(String CRUN_OFIC_EST_IN) {
        this.CRUN_OFIC_EST_IN = CRUN_OFIC_EST_IN;
    }

    public String getNdias() {
        return Ndias;
    }

    public void setNdias(String ndias) {
        Ndias = ndias;
    }

    public String getCRUN_UPGRADE() {
        return CRUN_UPGRADE;
    }

    public void setCRUN_UPGRADE(String CRUN_UPGRADE) {
        this.CRUN_UPGRADE = CRUN_UPGRADE;
    }

    public String getCrun_Obs_Merc_Maq() {
        return Crun_Obs_Merc_Maq;
    }

    public void setCrun_Obs_Merc_Maq(String crun_Obs_Merc_Maq) {
        Crun_Obs_Merc_Maq = crun_Obs_Merc_Maq;
    }

    public String getNav_Nome() {
        return Nav_Nome;
    }

    public void setNav_Nome(String nav_Nome) {
        Nav_Nome = nav_Nome;
    }

    public String getViagem_In() {
        return Viagem_In;
    }

    public void setViagem_In(String viagem_In) {
        Viagem_In = viagem_In;
    }

    public String getCrun_Status_Lav() {
        return Crun_Status_Lav;
    }

    public void setCrun_Status_Lav(String crun_Status_Lav) {
        Crun_Status_Lav = crun_Status_Lav;
    }

    public String getTipo_Avar() {
        return Tipo_Avar;
    }

    public void setTipo_Avar(String tipo_Avar) {
        Tipo_Avar = tipo_Avar;
    }

    public String getCrun_Type_Pti() {
        return Crun_Type_Pti;
    }

    public void setCrun_Type_Pti(String crun_Type_Pti) {
        Crun_Type_Pti = crun_Type_Pti;
    }

    public String getEmp_Nome() {
        return Emp_Nome;
    }

    public void setEmp_Nome(String emp_Nome) {
        Emp_Nome = emp_Nome;
    }

    /**
     * Returned as raw text with no fixed set of allowed values enforced, so any check on its
     * content belongs to the caller.
     */
    public String getCrun_Completed() {
        return Crun_Completed;
    }

    public void setCrun_Completed(String crun_Completed) {
        Crun_Completed = crun_Completed;
    }

    public String getDATA_OUT() {
        return DATA_OUT;
    }

    public void setDATA_OUT(String DATA_OUT) {
        this.DATA_OUT = DATA_OUT;
    }

    public String getOFIC_CODE() {
        return OFIC_CODE;
    }

    public void setOFIC_CODE(String OFIC_CODE) {
        this.OFIC_CODE = OFIC_CODE;
    }

    public String getOFIC_ID() {
        return OFIC_ID;
    }

    public void setOFIC_ID(String OFIC_ID) {
        this.OFIC_ID = OFIC_ID;
    }

    public String getOFIC_NOME() {
        return OFIC_NOME;
    }

    public void setOFIC_NOME(String OFIC_NOME) {
        this.OFIC_NOME = OFIC_NOME;
    }

    public String getBKG_NUMERO() {
        return BKG_NUMERO;
    }

    public void setBKG_NUMERO(String BKG_NUMERO) {
        this.BKG_NUMERO = BKG_NUMERO;
    }

    public String getBUF_ID() {
        return BUF_ID;
    }

    /**
     * Nothing generates accessors for this class, so a new field needs its own getter and setter
     * written by hand in the same naming style.
     */
    public void setBUF_ID(String BUF_ID) {
        this.BUF_ID = BUF_ID;
    }

}
