/*
 * Checks 11-character container codes against their final check digit and reports a map with a
 * Boolean SUCCESS and an ERROR message. Validate upper-cases the input and picks the weighting:
 * codes starting with HLCU use CalculaDigito_HappagLloyd, and all others use CalculaDigito. Both
 * return whether the computed digit equals the eleventh character. GetInstance hands out one
 * shared instance.
 */
package com.galvara.appsister.lib.commons;

import java.util.HashMap;

public class Container
{
    private static Container instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static Container GetInstance( ) {
        if( instance == null )
            instance = new Container( );
        return instance;
    }

    public HashMap<String, Object> Validate( String cntr ) {
        Boolean success = true;
        String error = "";
        HashMap<String, Object> result = new HashMap<>( );

        String str = cntr.toUpperCase( );

        // Together the bounds require exactly 11 characters; a null input already fails with a
        // NullPointerException in toUpperCase.
        if( str.length( ) >= 11 && str.length( ) <= 11 ) {
            if( str.substring( 0, 4 ).equals( "HLCU" ) && !CalculaDigito_HappagLloyd( str ) ) {
                success = false;
                error = "Número de Container Inválido!";
            }
            else if( !str.substring( 0, 4 ).equals( "HLCU" ) && !CalculaDigito( str ) ) {
                success = false;
                error = "Número de Container Inválido!";
            }
        }
        else {
            success = false;
            error = "Quantidade de Caracteres Inválidos!";
        }

        result.put( "SUCCESS", success );
        result.put( "ERROR", error );

        return result;
    }

    /**
     * Prefix letters get weights 1, 2, 4 and 8, and the six digits get 16 through 512. For
     * example, HLCU gives 4×1 + 0×2 + 2×4 + 9×8 = 84 before the digits. A remainder of 10 is
     * written as '0'.
     */
    private Boolean CalculaDigito_HappagLloyd( String StrContainer ) {
        char lRetorno = ' ';

        boolean fallback = false;
        int strResult;

        // Only the letters of the HLCU prefix carry a weight
        int[] letra = new int[ 91 ];

        letra[ 'C' ] = 2;
        letra[ 'H' ] = 4;
        letra[ 'L' ] = 0;
        letra[ 'U' ] = 9;

        int Soma = 0;
        char strLetra;
        int i, multi = 1;

        try {
            for( i = 1; i < 5; i++ ) {
                strLetra = StrContainer.charAt( i - 1 );
                int strAsc = (int) strLetra;

                System.out.println( " ===> strASC: " + strAsc );

                int Valor = letra[ strAsc ] * multi;

                System.out.println( " ===> VALOR: " + Valor );

                Soma += Valor;

                multi *= 2;
            }

            for( i = 5; i < 11; i++ ) {
                strLetra = StrContainer.charAt( i - 1 );
                int Valor = ( strLetra - '0' ) * multi;

                Soma += Valor;

                multi *= 2;
            }

            strResult = Soma % 11;
            if( strResult == 10 )
                lRetorno = '0';
            else
                lRetorno = (char) ( '0' + strResult );

            if( lRetorno == StrContainer.charAt( 10 ) )
                fallback = true;
        }
        catch( Exception ex ) {
            throw ex;
        }

        return fallback;
    }

    /**
     * Letters map to A=10, B to K = 12 to 21, L to U = 23 to 32 and V to Z = 34 to 38, skipping
     * 11, 22 and 33. For example, 'L' is 76 - 64 = 12, and 12 + 11 = 23. The weights are the
     * powers of two from 1 to 512.
     */
    private Boolean CalculaDigito( String container ) {
        int Y, G, i, x;
        char dig = ' ', last;
        int t = 0;

        for( i = 1; i < 5; i++ ) {
            Y = ( (int) container.charAt( i - 1 ) ) - 64;
            G = (int) Math.pow( 2, ( i - 1 ) );

            if( Y == 1 )
                t = ( Y + 9 ) * G + t;
            else if( Y <= 11 )
                t = ( Y + 10 ) * G + t;
            else if( Y <= 21 )
                t = ( Y + 11 ) * G + t;
            else if( Y > 21 )
                t = ( Y + 12 ) * G + t;
        }

        for( i = 5; i < 11; i += 1 ) {
            G = (int) Math.pow( 2, ( i - 1 ) );
            dig = container.charAt( i - 1 );
            // Any non-digit in positions 5 to 10 fails at once.
            if( !Character.isDigit( dig ) )
                return false;
            int temp = Integer.valueOf( String.valueOf( dig ) );
            t = t + ( temp * G );
        }

        // t is non-negative and t / 11 is integer division, so x is t mod 11, and 10 becomes 0.
        // For example, t = 230 gives 230 - 220 = 10, hence '0'.
        x = t - (int) ( Math.floor( t / 11 ) * 11 );

        if( x > 9 )
            x = 0;

        dig = String.valueOf( x ).charAt( 0 );


        last = String.valueOf( container.charAt( container.length( ) - 1 ) ).charAt( 0 );

        if( last != dig )
            return false;
        else
            return true;
    }
}
