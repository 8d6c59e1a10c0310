/*
 * Declares an empty class with no fields or methods.
 */
package com.evsavo.fooddiet.database;

public class ProviderMyIdolsHelper {
}
