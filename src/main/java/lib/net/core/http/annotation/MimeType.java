/*
 * Kept at runtime so HttpClient.upload can read it by reflection; a field without it goes as
 * application/octet-stream.
 */
package lib.net.core.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The content type of the multipart part that carries a File field of a request. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MimeType {
    String value();
}
