/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvara.appsister.lib.components;

public class Teste
{
}
