package mobi.renvafen.unity.gameCore;

/**
 * Receives a string result, such as the data of a loaded save.
 */
public interface StringAction {
    /**
     * The loaded save's data arrives here unchanged, as "level 7" in the tests.
     */
    void invoke(String value);
}
