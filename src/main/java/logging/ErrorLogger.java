package logging;

/**
 * Type of the error loggers the palette holds (ColorPalette.logger, errorLogger); the screens only
 * read the field, they call nothing on it.
 */
public class ErrorLogger {
}
