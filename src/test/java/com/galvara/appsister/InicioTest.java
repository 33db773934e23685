package com.galvara.appsister;

import com.galvara.appsister.lib.commons.Program;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InicioTest extends JobTest {

    @Test
    public void loginOpensMenuWithPermittedModules() {
        activated();
        AdminActivity admin = login("operador", "senha123");
        assertEquals("Operador Pátio", Program.USER.get("USUA_NOME"));
        assertEquals(36, Program.PERMISSOES.size());
    }
}
