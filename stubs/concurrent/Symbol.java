package concurrent;

/** Stand-in for a renamed concurrency class: a named marker object. */
public final class Symbol {

    private final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
