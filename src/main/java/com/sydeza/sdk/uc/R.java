package com.sydeza.sdk.uc;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int bg_loading_view = 2131099734;
    public static final int sdk_init_loading = 2131099735;

    private drawable() {}
  }

  public static final class id {
    public static final int iv_icon = 2131165281;
    public static final int ll_content = 2131165282;
    public static final int tv_text = 2131165283;

    private id() {}
  }

  public static final class layout {
    public static final int loading_view = 2131296294;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 2131361823;

    private string() {}
  }

  public static final class xml {
    public static final int sdk_file_paths = 2131492864;

    private xml() {}
  }
}
