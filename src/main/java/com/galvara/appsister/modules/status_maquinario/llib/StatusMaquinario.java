/*
 * Groups the two-letter machine status codes as string constants; the same codes appear in
 * ListStatusMaquinario.getStatsKey.
 */
package com.galvara.appsister.modules.status_maquinario.llib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusMaquinario
{
    String EM_REPARO_MAQUINARIO = "RM";
    String AGUARDANDO_ENTRADA_REPARO_MAQUINARIO = "EM";
    String SEM_PTI = "SP";
    String PTI_OK = "PO";
    String AGUARDANDO_AUTORIZACAO_REPARO_MAQUINARIO = "AM";
    String EP_EM_PTI = "EP";
    String AGUARDANDO_ESTIMATIVA_MAQUINARIO= "WE";
    String OFF_HIRE="OF";
    String VENDA="VD";
    String EPTI="PE";
    String SHOR_PTI="PS";

}
