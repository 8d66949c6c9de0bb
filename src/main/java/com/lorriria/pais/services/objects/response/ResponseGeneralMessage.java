/*
 * Declares an empty response type with no fields or methods.
 */
package com.lorriria.pais.services.objects.response;

public class ResponseGeneralMessage {
}
