/*
 * Source-only marker annotation for Java and Kotlin, declaring no elements and leaving no trace in
 * class files.
 */
package us.zoom.prism.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface StateDescriptionType {
}
