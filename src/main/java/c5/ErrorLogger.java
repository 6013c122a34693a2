package c5;

/**
 * logging.ErrorLogger under the name the shop imports; a field of this type fits both names.
 */
public class ErrorLogger extends logging.ErrorLogger {
}
