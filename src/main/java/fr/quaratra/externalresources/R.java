package fr.quaratra.externalresources;

public final class R {
  private R() {}

  public static final class array {
    public static final int gender = 0x7f030002;
    public static final int prime_number = 0x7f030003;
    private array() {}
  }

  public static final class bool {
    public static final int is_enabled = 0x7f05000b;
    private bool() {}
  }

  public static final class color {
    public static final int red = 0x7f060114;
    private color() {}
  }

  public static final class dimen {
    public static final int standard_gauge = 0x7f0701f0;
    private dimen() {}
  }

  public static final class integer {
    public static final int network_connection_speed = 0x7f0a001c;
    private integer() {}
  }

  public static final class string {
    public static final int hello_world = 0x7f0e00ed;
    public static final int hello_world_with_args = 0x7f0e00ee;
    private string() {}
  }
}
