package com.galvara.appsister.lib.commons;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbConnection extends SQLiteOpenHelper {
    private static final int VERSAO = 1;
    private static final String NOME_BANCO = "appsisterop.db";

    public DbConnection(Context context) {
        super(context, NOME_BANCO, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The statements run in array order inside the helper's creation transaction.
        String[] SQL = {SqlContainers(), SqlFotos(), SqlSettings()};
        for (String q :
                SQL) {
            database.execSQL(q);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Verificando se o campo CONF_SHOW_OFICINA_ENTRADA existe na tabela CONFIGURACAO:
        boolean exist_oficina = isFieldExist("CONFIGURACAO", "CONF_SHOW_OFICINA_ENTRADA", db);
        // A freshly created database already has this column from SqlSettings, so the ALTER only
        // runs on files whose table lacks it.
        if(!exist_oficina) {
            String update_q = "ALTER TABLE CONFIGURACAO ADD COLUMN CONF_SHOW_OFICINA_ENTRADA nvarchar(1)";
            db.execSQL(update_q);
        }

        // The schema check runs before the base class's open handling.
        super.onOpen(db);
    }

    /**
     * With the version fixed at 1 this is never reached, and schema changes are made through
     * onOpen instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int versaoAntiga, int versaoNova) {
    }

    /**
     * Criação das tabelas:
     * */

    private String SqlContainers() {
        String sql =
                "create table " +
                        "CONTAINERS " +
                        "(" +
                        "ID integer primary key ON CONFLICT ROLLBACK, " +
                        "CONTAINER nvarchar(40), " +
                        "CRUN_ID integer, " +
                        "PRECAD_ID integer, " +
                        "HAS_FOTO integer" +
                        ");";
        return sql;
    }

    private String SqlFotos(){
        String sql =
                "create table FOTOS (ID integer primary key ON CONFLICT ROLLBACK, " +
                        "CONTAINER integer, " +
                        "ANO nvarchar(4), " +
                        "MES nvarchar(2), " +
                        "DIA nvarchar(2), " +
                        "FILE_PATH nvarchar(2000), " +
                        "FILE_NAME nvarchar(2000), " +
                        "HAS_SEND boolean, " +
                        "FOREIGN KEY(CONTAINER) REFERENCES CONTAINERS(ID));";
        return sql;
    }

    private String SqlSettings() {
        String sql =
                "create table CONFIGURACAO (ID integer primary key ON CONFLICT ROLLBACK, " +
                        "APP_MODE nvarchar(4), " +
                        "CLIENTE integer, " +
                        "FILIAL integer, " +
                        "CLIENTE_NOME nvarchar(255), " +
                        "CNPJ nvarchar(20), " +
                        "IMEI nvarchar(250), " +
                        "CHAVE nvarchar(30), " +
                        "WS_BASE_IDIOMA nvarchar(15), " +
                        "WS_URL_OPTION nvarchar(1),  " +
                        "WS_URL_APP_OPERACIONAL nvarchar(2000), " +
                        "WS_PREFIX_APP_OPERACIONAL nvarchar(2000), " +
                        "WS_URL_EXT_APP_OPERACIONAL nvarchar(2000), " +
                        "WS_PREFIX_EXT_APP_OPERACIONAL nvarchar(2000), " +
                        "DATA_ATUALIZACAO nvarchar(30),  " +
                        "APP_VERSION nvarchar(50), " +
                        "CONF_SHOW_OFICINA_ENTRADA nvarchar(1)" +
                        ");";
        return sql;
    }

    /**
     * Função que checa se um campo existe na tabela
     * */
    private boolean isFieldExist(String tableName, String fieldName, SQLiteDatabase db) {
        boolean isExist = false;
        Cursor res = db.rawQuery( "PRAGMA table_info(" + tableName + ")" , null);
        res.moveToFirst();
        // The first row is read before any moveToNext check, so the loop relies on the table
        // having at least one column.
        do {
            String currentColumn = res.getString(1);
            if (currentColumn.equals(fieldName)) {
                isExist = true;
            }
        } while (res.moveToNext());
        res.close();
        return isExist;
    }
}
