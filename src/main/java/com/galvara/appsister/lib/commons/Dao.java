/*
 * Generic SQLite table access built on the writable database that DbConnection opens in the
 * constructor. A caller first names the table (setTable) and the columns to read (setColumns), and
 * optionally the key column (setCOL_ID), then calls List, Get, Add, Delete or Update. Those
 * settings are shared instance state, so they persist across calls until Clear resets table and
 * columns. Except for List, every operation returns a string map whose SUCCESS key is "1" or "0"
 * and whose ERROR key carries a message, so callers check that map rather than catching
 * exceptions.
 */
package com.galvara.appsister.lib.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Dao {
    /**
     * Opened once in the constructor; after CloseConnection it must be reopened through
     * OpenConnection before any query runs again.
     */
    private SQLiteDatabase db;
    private Context cntx;
    /**
     * Columns both selected by queries and copied into each result map; List and Get refuse to run
     * while this is null.
     */
    protected String [] columns = null;
    /**
     * Key column whose value in the map passed to Update picks the row to update.
     */
    protected String COL_ID = "ID";
    protected String table = null;

    public Dao(Context cntx) {
        this.cntx = cntx;
        db = new DbConnection(cntx).getWritableDatabase();
    }

    /**
     * COL_ID is kept, so a custom key column survives a reset.
     */
    public void Clear() {
        columns=null;
        table = null;
    }

    /**
     * Joins the fragments with no separator, so callers must supply the spaces and operators
     * themselves; for example {"ID=? AND ", "HAS_FOTO=?"} becomes "ID=? AND HAS_FOTO=?".
     */
    private String BuildCondition(String condition[]) {
        String result = "";

        for (String o: condition){
            result += o;
        }

        return result;
    }

    public void setColumns(String[] value) {
        this.columns = value;
    }

    public void setCOL_ID(String COL_ID) {
        this.COL_ID = COL_ID;
    }

    public void setTable(String table) {
        this.table = table;
    }

    protected void OpenConnection() {
        db = new DbConnection(this.cntx).getWritableDatabase();
    }

    public void CloseConnection() {
            db.close();
    }

    /**
     * Returns every matching row as a map of column name to string value, or null when table or
     * columns are unset. fields are WHERE fragments and where_key holds the values bound to their
     * ? marks in order.
     */
    public ArrayList<HashMap<String, String>> List(String[] fields, String[] where_key, String order_field) {
        ArrayList<HashMap<String, String>> AR_Result = new ArrayList<>();
        try {
            if(table == null) {
                AR_Result = null;
            } else if (columns == null) {
                AR_Result = null;
            } else {
                Cursor CR;
                // Matching lengths turn on the filter; any mismatch queries the whole table
                // instead. A null fields or where_key throws inside the try, so an empty list is
                // returned.
                if(fields.length == where_key.length) {
                    CR = db.query(
                            table,
                            columns,
                            BuildCondition(fields),
                            where_key,
                            null,
                            null,
                            order_field);
                } else {
                    CR = db.query(
                            table,     // The table to query
                            columns,    // The array of columns to return (pass null to get all)
                            null,   // The columns for the WHERE clause
                            null,   // The values for the WHERE clause
                            null,    // don't group the rows
                            null,     // don't filter by row groups
                            order_field    // The sort order
                    );
                }

                while (CR.moveToNext()) {
                    HashMap<String, String> TEMP = new HashMap<>();
                    for (String f : columns) {
                        // The column index is looked up by name for each row, so every name in
                        // columns must be a real column of the table.
                        TEMP.put(f, CR.getString(CR.getColumnIndex(f)));
                    }
                    AR_Result.add(TEMP);
                }
                CR.close();
            }
        } catch (Exception E) {
            // On a failure midway, rows already collected are still returned.
            E.printStackTrace();
        }
        return AR_Result;
    }

    /**
     * Reads only the first matching row and stores its column values in the same map as the
     * SUCCESS and ERROR keys.
     */
    public HashMap<String, String> Get(String[] fields, String[] where_keys) {
        HashMap<String, String> HM_Result = new HashMap<>();
        HM_Result.put("SUCCESS", "1");
        HM_Result.put("ERROR", "");

        if(table == null) {
            HM_Result.put("SUCCESS", "0");
            HM_Result.put("ERROR", "É Necessário Informar a Tabela!");
        } else if (columns == null) {
            HM_Result.put("SUCCESS", "0");
            HM_Result.put("ERROR", "É Necessário Informar as Colunas!");
        } else {
            try {
                Cursor CR;
                // Unlike List, null arrays are checked here and simply fall back to an unfiltered
                // query.
                if(fields != null && where_keys != null && fields.length == where_keys.length) {
                    CR = db.query(
                            table,
                            columns,
                            BuildCondition(fields),
                            where_keys,
                            null,
                            null,
                            null
                    );
                } else {
                    CR = db.query(
                            table,     // The table to query
                            columns,    // The array of columns to return (pass null to get all)
                            null,      // The columns for the WHERE clause
                            null,      // The values for the WHERE clause
                            null,      // don't group the rows
                            null,      // don't filter by row groups
                            null       // The sort order
                    );
                }

                // An empty result is reported as a failure with a not-found message rather than as
                // an empty map.
                if (CR!=null && CR.moveToFirst()) {
                    for (String c : columns) {
                        HM_Result.put(c, CR.getString(CR.getColumnIndex(c)));
                    }
                } else {
                    HM_Result.put("SUCCESS", "0");
                    HM_Result.put("ERROR", "Nenhum Registro Encontrado!");
                }
                if (CR != null) CR.close();
            } catch (Exception E) {
                HM_Result.put("SUCCESS", "0");
                HM_Result.put("ERROR", E.getMessage());
                E.printStackTrace();
            }
        }
        return HM_Result;
    }

    /**
     * Each map entry becomes one column value; the columns setting is not used here, so only table
     * must be set.
     */
    public HashMap<String, String> Add(HashMap<String, String> values) {
        HashMap<String, String> HM_Result = new HashMap<String, String>();
        HM_Result.put("SUCCESS", "1");
        HM_Result.put("ERROR", "");

        if(table == null) {
            HM_Result.put("SUCCESS", "0");
            HM_Result.put("ERROR", "É Necessário Informar a Tabela!");
        } else {
            try {
                ContentValues CTV = new ContentValues();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    CTV.put(key, value);
                }
                // insert returns the new row id, or -1 when SQLite rejects the row; a positive id
                // is returned under the ID key.
                long ret = db.insert(table, null, CTV);
                if (ret > 0) {
                    HM_Result.put("ID", String.valueOf(ret));
                } else {
                    HM_Result.put("SUCCESS", "0");
                    HM_Result.put("ERROR", "Erro ao Inserir Registro em " + table + "!");
                }
            } catch (Exception e) {
                HM_Result.put("SUCCESS", "0");
                HM_Result.put("ERROR", e.getMessage());
                e.printStackTrace();
            }
        }
        return HM_Result;
    }

    public HashMap<String, String> Delete(String[] fields, String[] where_keys) {
        HashMap<String, String> HM_Result = new HashMap<String, String>();
        HM_Result.put("SUCCESS", "1");
        HM_Result.put("ERROR", "");

        if(table == null) {
            HM_Result.put("SUCCESS", "0");
            HM_Result.put("ERROR", "É Necessário Informar a Tabela!");
        } else {
            try {
                long ret;
                // A length mismatch passes a null WHERE clause, which deletes every row in the
                // table.
                if(fields.length == where_keys.length) {
                    ret = db.delete(table, BuildCondition(fields), where_keys);
                } else {
                    ret = db.delete(table, null , null);
                }

                // delete returns the number of rows removed, so matching nothing is reported as an
                // error too.
                if (ret <= 0) {
                    HM_Result.put("SUCCESS", "0");
                    HM_Result.put("ERROR", "Erro ao Deletar Registro em " + this.table + "!");
                }
            } catch (Exception e) {
                HM_Result.put("SUCCESS", "0");
                HM_Result.put("ERROR", e.getMessage());
                e.printStackTrace();
            }
        }
        return HM_Result;
    }

    public HashMap<String, String> Update(HashMap<String, String> values) {
        System.out.println(" =====> UPDATE: " + values);
        HashMap<String, String> HM_Result = new HashMap<String, String>();
        HM_Result.put("SUCCESS", "1");
        HM_Result.put("ERROR", "");

        if(table == null) {
            HM_Result.put("SUCCESS", "0");
            HM_Result.put("ERROR", "É Necessário Informar a Tabela!");
        } else {
            try {
                ContentValues CTV = new ContentValues();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    CTV.put(key, value);
                }
                // The row is selected by the value stored under COL_ID in values, and that key
                // column is also written back as part of the update.
                long ret = db.update(
                        table,
                        CTV,
                        COL_ID + "=?",
                        new String[] {values.get(COL_ID)}
                );
                if (ret > 0) {
                    // On success the caller's own map is returned, with SUCCESS and ERROR added to
                    // it.
                    HM_Result = values;
                    HM_Result.put("SUCCESS", "1");
                    HM_Result.put("ERROR", "");
                } else {
                    HM_Result.put("SUCCESS", "0");
                    HM_Result.put("ERROR", "Erro ao Atualizar o Registro em " + table + "!");
                }
            } catch (Exception e) {
                HM_Result.put("SUCCESS", "0");
                HM_Result.put("ERROR", e.getMessage());
                e.printStackTrace();
            }
        }
        return HM_Result;
    }
}
