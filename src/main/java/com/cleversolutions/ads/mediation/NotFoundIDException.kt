/*
 * Is thrown when a required setting field is missing; its message names that field.
 */
package com.cleversolutions.ads.mediation

class NotFoundIDException(field: String) : Exception("Not found ID: $field")
