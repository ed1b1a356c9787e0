package mm.app.ecg;

public final class R {

    public static final class attr {

    }

    public static final class color {
        public static final int background_body = 0x7f040008;
        public static final int background_lista = 0x7f040007;
        public static final int background_tab = 0x7f040005;
        public static final int background_title_bar = 0x7f040006;
        public static final int color_header_text = 0x7f040004;
        public static final int color_text = 0x7f040002;
        public static final int color_text_area = 0x7f040003;
        public static final int color_text_tab = 0x7f040001;
        public static final int color_text_tab_selected = 0x7f040000;
    }

    public static final class drawable {
        public static final int appicon = 0x7f020000;
        public static final int banner = 0x7f020001;
        public static final int copertina = 0x7f020002;
        public static final int customshape = 0x7f020003;
        public static final int ic_launcher = 0x7f020004;
        public static final int ico_pdf = 0x7f020005;
        public static final int ico_tab_1 = 0x7f020006;
        public static final int ico_tab_2 = 0x7f020007;
        public static final int immagine = 0x7f020008;
        public static final int logo_od = 0x7f020009;
        public static final int sfondo_btn_acceso = 0x7f02000a;
        public static final int sfondo_testata = 0x7f02000b;
        public static final int tabs_background = 0x7f02000c;
        public static final int tabs_bg = 0x7f02000d;
        public static final int tabs_selected_bg = 0x7f02000e;
        public static final int tasto_back = 0x7f02000f;
        public static final int tracciato = 0x7f020010;
    }

    public static final class id {
        public static final int btnLogin = 0x7f07000a;
        public static final int btnPrec = 0x7f070011;
        public static final int editText1 = 0x7f070007;
        public static final int imageCopertina = 0x7f070000;
        public static final int image_logo_od = 0x7f07000b;
        public static final int imgPdf = 0x7f070003;
        public static final int imgSponsor = 0x7f070006;
        public static final int layInfoPage = 0x7f07000c;
        public static final int laySponsorPage = 0x7f07000d;
        public static final int lista = 0x7f070005;
        public static final int realtabcontent = 0x01010000;
        public static final int segnaposto = 0x7f07000f;
        public static final int testata = 0x7f070001;
        public static final int testo = 0x7f07000e;
        public static final int tracciatoPdf = 0x7f070004;
        public static final int txtEmail = 0x7f070008;
        public static final int txtHeader = 0x7f070010;
        public static final int txtPassword = 0x7f070009;
        public static final int wvHtml = 0x7f070002;
    }

    public static final class layout {
        public static final int copertina = 0x7f030000;
        public static final int dettaglio_fragment = 0x7f030001;
        public static final int elenco_fragment = 0x7f030002;
        public static final int fragment_tabs = 0x7f030003;
        public static final int identificazione = 0x7f030004;
        public static final int info_fragment = 0x7f030005;
        public static final int riga_lista = 0x7f030006;
        public static final int riga_testata = 0x7f030007;
        public static final int testata = 0x7f030008;
    }

    public static final class string {
        public static final int app_icon_name = 0x7f050001;
        public static final int app_name = 0x7f050000;
        public static final int mex_connessione_non_presente = 0x7f050002;
    }

    public static final class style {
        public static final int WindowTitleBackground = 0x7f060007;
        public static final int bottone = 0x7f060005;
        public static final int bottone_small = 0x7f060006;
        public static final int layout_lista = 0x7f060008;
        public static final int lista = 0x7f060009;
        public static final int testo = 0x7f060000;
        public static final int testoHeader = 0x7f06000c;
        public static final int testoRigaLista = 0x7f06000a;
        public static final int testoRigaLista_segnaposto = 0x7f06000b;
        public static final int testo_login = 0x7f060002;
        public static final int testo_segnaposto = 0x7f060001;
        public static final int textField = 0x7f060003;
        public static final int textField_login = 0x7f060004;
    }

}
