package app.model;

/**
 * A hospital department as listed by the server.
 */
public class Department {
}
