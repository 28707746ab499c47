package mobi.renvafen.grand_fishing_game.resources;

public final class R {
    private R() {}    // Prevent instantiation

    public static final class xml {
        public static final int network_security_config = 0x7f130000;

        private xml() {}
    }
}
