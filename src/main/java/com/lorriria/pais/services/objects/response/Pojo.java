package com.lorriria.pais.services.objects.response;

/**
 * Common base of the plain data objects that Jackson maps to and from the server's JSON.
 */
public class Pojo {
}
