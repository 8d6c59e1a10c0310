package com.evsavo.publiccommon;

public final class R {
    public static final class anim {
        public static final int bottom_in = 0x7f040000;
        public static final int bottom_out = 0x7f040001;
        public static final int keep = 0x7f040002;
        public static final int left_in = 0x7f040003;
        public static final int left_out = 0x7f040004;
        public static final int right_in = 0x7f040009;
        public static final int right_out = 0x7f04000a;
        public static final int zoom_in = 0x7f04000b;
        public static final int zoom_out = 0x7f04000c;
    }
    public static final class attr {
        public static final int badProgressColor = 0x7f01003c;
        public static final int badTextColor = 0x7f01003d;
        public static final int bottomSpace = 0x7f010021;
        public static final int checked = 0x7f010046;
        public static final int circleRadius = 0x7f01002d;
        public static final int circleTapedRadius = 0x7f01002e;
        public static final int context = 0x7f010038;
        public static final int contextColor = 0x7f01003e;
        public static final int contextFontSize = 0x7f010041;
        public static final int endangle = 0x7f010016;
        public static final int fmax = 0x7f010035;
        public static final int fontSize = 0x7f010034;
        public static final int fprogress = 0x7f010036;
        public static final int goodProgressColor = 0x7f01003a;
        public static final int goodTextColor = 0x7f01003b;
        public static final int isGood = 0x7f010039;
        public static final int leftSpace = 0x7f01001e;
        public static final int line1CircleColor = 0x7f010027;
        public static final int line1CircleTapedColor = 0x7f010029;
        public static final int line1Color = 0x7f010025;
        public static final int line1ShadowColor = 0x7f01002b;
        public static final int line1TextColor = 0x7f010032;
        public static final int line2CircleColor = 0x7f010028;
        public static final int line2CircleTapedColor = 0x7f01002a;
        public static final int line2Color = 0x7f010026;
        public static final int line2ShadowColor = 0x7f01002c;
        public static final int line2TextColor = 0x7f010033;
        public static final int lineShadowWidth = 0x7f010030;
        public static final int lineWidth = 0x7f01002f;
        public static final int linestyle = 0x7f01001d;
        public static final int max = 0x7f010013;
        public static final int maxX = 0x7f010018;
        public static final int maxY = 0x7f01001b;
        public static final int minX = 0x7f010019;
        public static final int minY = 0x7f01001c;
        public static final int offbackground = 0x7f010044;
        public static final int onbackground = 0x7f010043;
        public static final int progress = 0x7f010014;
        public static final int progressdrawable = 0x7f010017;
        public static final int rightSpace = 0x7f01001f;
        public static final int scaleX = 0x7f01001a;
        public static final int showText = 0x7f010031;
        public static final int slipbutton = 0x7f010045;
        public static final int space = 0x7f010042;
        public static final int specialXColor = 0x7f010023;
        public static final int specialXIndex = 0x7f010024;
        public static final int src = 0x7f010012;
        public static final int startangle = 0x7f010015;
        public static final int textColor = 0x7f01003f;
        public static final int textFontSize = 0x7f010040;
        public static final int tickMarksXColor = 0x7f010022;
        public static final int topSpace = 0x7f010020;
        public static final int unit = 0x7f010037;
    }
    public static final class color {
        public static final int pulltxt = 0x7f080000;
    }
    public static final class dimen {
        public static final int font_1 = 0x7f0902d0;
        public static final int font_10 = 0x7f0902d9;
        public static final int font_11 = 0x7f0902da;
        public static final int font_12 = 0x7f0902db;
        public static final int font_13 = 0x7f0902dc;
        public static final int font_14 = 0x7f0902dd;
        public static final int font_15 = 0x7f0902de;
        public static final int font_16 = 0x7f0902df;
        public static final int font_17 = 0x7f0902e0;
        public static final int font_18 = 0x7f0902e1;
        public static final int font_19 = 0x7f0902e2;
        public static final int font_2 = 0x7f0902d1;
        public static final int font_20 = 0x7f0902e3;
        public static final int font_21 = 0x7f0902e4;
        public static final int font_22 = 0x7f0902e5;
        public static final int font_23 = 0x7f0902e6;
        public static final int font_24 = 0x7f0902e7;
        public static final int font_25 = 0x7f0902e8;
        public static final int font_26 = 0x7f0902e9;
        public static final int font_27 = 0x7f0902ea;
        public static final int font_28 = 0x7f0902eb;
        public static final int font_29 = 0x7f0902ec;
        public static final int font_3 = 0x7f0902d2;
        public static final int font_30 = 0x7f0902ed;
        public static final int font_31 = 0x7f0902ee;
        public static final int font_32 = 0x7f0902ef;
        public static final int font_33 = 0x7f0902f0;
        public static final int font_34 = 0x7f0902f1;
        public static final int font_35 = 0x7f0902f2;
        public static final int font_36 = 0x7f0902f3;
        public static final int font_37 = 0x7f0902f4;
        public static final int font_38 = 0x7f0902f5;
        public static final int font_39 = 0x7f0902f6;
        public static final int font_4 = 0x7f0902d3;
        public static final int font_40 = 0x7f0902f7;
        public static final int font_5 = 0x7f0902d4;
        public static final int font_50 = 0x7f0902f8;
        public static final int font_55 = 0x7f0902f9;
        public static final int font_6 = 0x7f0902d5;
        public static final int font_67 = 0x7f0902fa;
        public static final int font_7 = 0x7f0902d6;
        public static final int font_8 = 0x7f0902d7;
        public static final int font_9 = 0x7f0902d8;
        public static final int width_100_320 = 0x7f0900b3;
        public static final int width_101_320 = 0x7f0900b4;
        public static final int width_102_320 = 0x7f0900b5;
        public static final int width_103_320 = 0x7f0900b6;
        public static final int width_104_320 = 0x7f0900b7;
        public static final int width_105_320 = 0x7f0900b8;
        public static final int width_106_320 = 0x7f0900b9;
        public static final int width_107_320 = 0x7f0900ba;
        public static final int width_108_320 = 0x7f0900bb;
        public static final int width_109_320 = 0x7f0900bc;
        public static final int width_10_320 = 0x7f090059;
        public static final int width_10_80 = 0x7f090009;
        public static final int width_110_320 = 0x7f0900bd;
        public static final int width_111_320 = 0x7f0900be;
        public static final int width_112_320 = 0x7f0900bf;
        public static final int width_113_320 = 0x7f0900c0;
        public static final int width_114_320 = 0x7f0900c1;
        public static final int width_115_320 = 0x7f0900c2;
        public static final int width_116_320 = 0x7f0900c3;
        public static final int width_117_320 = 0x7f0900c4;
        public static final int width_118_320 = 0x7f0900c5;
        public static final int width_119_320 = 0x7f0900c6;
        public static final int width_11_320 = 0x7f09005a;
        public static final int width_11_80 = 0x7f09000a;
        public static final int width_120_320 = 0x7f0900c7;
        public static final int width_121_320 = 0x7f0900c8;
        public static final int width_122_320 = 0x7f0900c9;
        public static final int width_123_320 = 0x7f0900ca;
        public static final int width_124_320 = 0x7f0900cb;
        public static final int width_125_320 = 0x7f0900cc;
        public static final int width_126_320 = 0x7f0900cd;
        public static final int width_127_320 = 0x7f0900ce;
        public static final int width_128_320 = 0x7f0900cf;
        public static final int width_129_320 = 0x7f0900d0;
        public static final int width_12_320 = 0x7f09005b;
        public static final int width_12_80 = 0x7f09000b;
        public static final int width_130_320 = 0x7f0900d1;
        public static final int width_131_320 = 0x7f0900d2;
        public static final int width_132_320 = 0x7f0900d3;
        public static final int width_133_320 = 0x7f0900d4;
        public static final int width_134_320 = 0x7f0900d5;
        public static final int width_135_320 = 0x7f0900d6;
        public static final int width_136_320 = 0x7f0900d7;
        public static final int width_137_320 = 0x7f0900d8;
        public static final int width_138_320 = 0x7f0900d9;
        public static final int width_139_320 = 0x7f0900da;
        public static final int width_13_320 = 0x7f09005c;
        public static final int width_13_80 = 0x7f09000c;
        public static final int width_140_320 = 0x7f0900db;
        public static final int width_141_320 = 0x7f0900dc;
        public static final int width_142_320 = 0x7f0900dd;
        public static final int width_143_320 = 0x7f0900de;
        public static final int width_144_320 = 0x7f0900df;
        public static final int width_145_320 = 0x7f0900e0;
        public static final int width_146_320 = 0x7f0900e1;
        public static final int width_147_320 = 0x7f0900e2;
        public static final int width_148_320 = 0x7f0900e3;
        public static final int width_149_320 = 0x7f0900e4;
        public static final int width_14_320 = 0x7f09005d;
        public static final int width_14_80 = 0x7f09000d;
        public static final int width_150_320 = 0x7f0900e5;
        public static final int width_151_320 = 0x7f0900e6;
        public static final int width_152_320 = 0x7f0900e7;
        public static final int width_153_320 = 0x7f0900e8;
        public static final int width_154_320 = 0x7f0900e9;
        public static final int width_155_320 = 0x7f0900ea;
        public static final int width_156_320 = 0x7f0900eb;
        public static final int width_157_320 = 0x7f0900ec;
        public static final int width_158_320 = 0x7f0900ed;
        public static final int width_159_320 = 0x7f0900ee;
        public static final int width_15_320 = 0x7f09005e;
        public static final int width_15_80 = 0x7f09000e;
        public static final int width_160_320 = 0x7f0900ef;
        public static final int width_161_320 = 0x7f0900f0;
        public static final int width_162_320 = 0x7f0900f1;
        public static final int width_163_320 = 0x7f0900f2;
        public static final int width_164_320 = 0x7f0900f3;
        public static final int width_165_320 = 0x7f0900f4;
        public static final int width_166_320 = 0x7f0900f5;
        public static final int width_167_320 = 0x7f0900f6;
        public static final int width_168_320 = 0x7f0900f7;
        public static final int width_169_320 = 0x7f0900f8;
        public static final int width_16_320 = 0x7f09005f;
        public static final int width_16_80 = 0x7f09000f;
        public static final int width_170_320 = 0x7f0900f9;
        public static final int width_171_320 = 0x7f0900fa;
        public static final int width_172_320 = 0x7f0900fb;
        public static final int width_173_320 = 0x7f0900fc;
        public static final int width_174_320 = 0x7f0900fd;
        public static final int width_175_320 = 0x7f0900fe;
        public static final int width_176_320 = 0x7f0900ff;
        public static final int width_177_320 = 0x7f090100;
        public static final int width_178_320 = 0x7f090101;
        public static final int width_179_320 = 0x7f090102;
        public static final int width_17_320 = 0x7f090060;
        public static final int width_17_80 = 0x7f090010;
        public static final int width_180_320 = 0x7f090103;
        public static final int width_181_320 = 0x7f090104;
        public static final int width_182_320 = 0x7f090105;
        public static final int width_183_320 = 0x7f090106;
        public static final int width_184_320 = 0x7f090107;
        public static final int width_185_320 = 0x7f090108;
        public static final int width_186_320 = 0x7f090109;
        public static final int width_187_320 = 0x7f09010a;
        public static final int width_188_320 = 0x7f09010b;
        public static final int width_189_320 = 0x7f09010c;
        public static final int width_18_320 = 0x7f090061;
        public static final int width_18_80 = 0x7f090011;
        public static final int width_190_320 = 0x7f09010d;
        public static final int width_191_320 = 0x7f09010e;
        public static final int width_192_320 = 0x7f09010f;
        public static final int width_193_320 = 0x7f090110;
        public static final int width_194_320 = 0x7f090111;
        public static final int width_195_320 = 0x7f090112;
        public static final int width_196_320 = 0x7f090113;
        public static final int width_197_320 = 0x7f090114;
        public static final int width_198_320 = 0x7f090115;
        public static final int width_199_320 = 0x7f090116;
        public static final int width_19_320 = 0x7f090062;
        public static final int width_19_80 = 0x7f090012;
        public static final int width_1_320 = 0x7f090050;
        public static final int width_1_80 = 0x7f090000;
        public static final int width_200_320 = 0x7f090117;
        public static final int width_201_320 = 0x7f090118;
        public static final int width_202_320 = 0x7f090119;
        public static final int width_203_320 = 0x7f09011a;
        public static final int width_204_320 = 0x7f09011b;
        public static final int width_205_320 = 0x7f09011c;
        public static final int width_206_320 = 0x7f09011d;
        public static final int width_207_320 = 0x7f09011e;
        public static final int width_208_320 = 0x7f09011f;
        public static final int width_209_320 = 0x7f090120;
        public static final int width_20_320 = 0x7f090063;
        public static final int width_20_80 = 0x7f090013;
        public static final int width_210_320 = 0x7f090121;
        public static final int width_211_320 = 0x7f090122;
        public static final int width_212_320 = 0x7f090123;
        public static final int width_213_320 = 0x7f090124;
        public static final int width_214_320 = 0x7f090125;
        public static final int width_215_320 = 0x7f090126;
        public static final int width_216_320 = 0x7f090127;
        public static final int width_217_320 = 0x7f090128;
        public static final int width_218_320 = 0x7f090129;
        public static final int width_219_320 = 0x7f09012a;
        public static final int width_21_320 = 0x7f090064;
        public static final int width_21_80 = 0x7f090014;
        public static final int width_220_320 = 0x7f09012b;
        public static final int width_221_320 = 0x7f09012c;
        public static final int width_222_320 = 0x7f09012d;
        public static final int width_223_320 = 0x7f09012e;
        public static final int width_224_320 = 0x7f09012f;
        public static final int width_225_320 = 0x7f090130;
        public static final int width_226_320 = 0x7f090131;
        public static final int width_227_320 = 0x7f090132;
        public static final int width_228_320 = 0x7f090133;
        public static final int width_229_320 = 0x7f090134;
        public static final int width_22_320 = 0x7f090065;
        public static final int width_22_80 = 0x7f090015;
        public static final int width_230_320 = 0x7f090135;
        public static final int width_231_320 = 0x7f090136;
        public static final int width_232_320 = 0x7f090137;
        public static final int width_233_320 = 0x7f090138;
        public static final int width_234_320 = 0x7f090139;
        public static final int width_235_320 = 0x7f09013a;
        public static final int width_236_320 = 0x7f09013b;
        public static final int width_237_320 = 0x7f09013c;
        public static final int width_238_320 = 0x7f09013d;
        public static final int width_239_320 = 0x7f09013e;
        public static final int width_23_320 = 0x7f090066;
        public static final int width_23_80 = 0x7f090016;
        public static final int width_240_320 = 0x7f09013f;
        public static final int width_241_320 = 0x7f090140;
        public static final int width_242_320 = 0x7f090141;
        public static final int width_243_320 = 0x7f090142;
        public static final int width_244_320 = 0x7f090143;
        public static final int width_245_320 = 0x7f090144;
        public static final int width_246_320 = 0x7f090145;
        public static final int width_247_320 = 0x7f090146;
        public static final int width_248_320 = 0x7f090147;
        public static final int width_249_320 = 0x7f090148;
        public static final int width_24_320 = 0x7f090067;
        public static final int width_24_80 = 0x7f090017;
        public static final int width_250_320 = 0x7f090149;
        public static final int width_251_320 = 0x7f09014a;
        public static final int width_252_320 = 0x7f09014b;
        public static final int width_253_320 = 0x7f09014c;
        public static final int width_254_320 = 0x7f09014d;
        public static final int width_255_320 = 0x7f09014e;
        public static final int width_256_320 = 0x7f09014f;
        public static final int width_257_320 = 0x7f090150;
        public static final int width_258_320 = 0x7f090151;
        public static final int width_259_320 = 0x7f090152;
        public static final int width_25_320 = 0x7f090068;
        public static final int width_25_80 = 0x7f090018;
        public static final int width_260_320 = 0x7f090153;
        public static final int width_261_320 = 0x7f090154;
        public static final int width_262_320 = 0x7f090155;
        public static final int width_263_320 = 0x7f090156;
        public static final int width_264_320 = 0x7f090157;
        public static final int width_265_320 = 0x7f090158;
        public static final int width_266_320 = 0x7f090159;
        public static final int width_267_320 = 0x7f09015a;
        public static final int width_268_320 = 0x7f09015b;
        public static final int width_269_320 = 0x7f09015c;
        public static final int width_26_320 = 0x7f090069;
        public static final int width_26_80 = 0x7f090019;
        public static final int width_270_320 = 0x7f09015d;
        public static final int width_271_320 = 0x7f09015e;
        public static final int width_272_320 = 0x7f09015f;
        public static final int width_273_320 = 0x7f090160;
        public static final int width_274_320 = 0x7f090161;
        public static final int width_275_320 = 0x7f090162;
        public static final int width_276_320 = 0x7f090163;
        public static final int width_277_320 = 0x7f090164;
        public static final int width_278_320 = 0x7f090165;
        public static final int width_279_320 = 0x7f090166;
        public static final int width_27_320 = 0x7f09006a;
        public static final int width_27_80 = 0x7f09001a;
        public static final int width_280_320 = 0x7f090167;
        public static final int width_281_320 = 0x7f090168;
        public static final int width_282_320 = 0x7f090169;
        public static final int width_283_320 = 0x7f09016a;
        public static final int width_284_320 = 0x7f09016b;
        public static final int width_285_320 = 0x7f09016c;
        public static final int width_286_320 = 0x7f09016d;
        public static final int width_287_320 = 0x7f09016e;
        public static final int width_288_320 = 0x7f09016f;
        public static final int width_289_320 = 0x7f090170;
        public static final int width_28_320 = 0x7f09006b;
        public static final int width_28_80 = 0x7f09001b;
        public static final int width_290_320 = 0x7f090171;
        public static final int width_291_320 = 0x7f090172;
        public static final int width_292_320 = 0x7f090173;
        public static final int width_293_320 = 0x7f090174;
        public static final int width_294_320 = 0x7f090175;
        public static final int width_295_320 = 0x7f090176;
        public static final int width_296_320 = 0x7f090177;
        public static final int width_297_320 = 0x7f090178;
        public static final int width_298_320 = 0x7f090179;
        public static final int width_299_320 = 0x7f09017a;
        public static final int width_29_320 = 0x7f09006c;
        public static final int width_29_80 = 0x7f09001c;
        public static final int width_2_320 = 0x7f090051;
        public static final int width_2_80 = 0x7f090001;
        public static final int width_300_320 = 0x7f09017b;
        public static final int width_301_320 = 0x7f09017c;
        public static final int width_302_320 = 0x7f09017d;
        public static final int width_303_320 = 0x7f09017e;
        public static final int width_304_320 = 0x7f09017f;
        public static final int width_305_320 = 0x7f090180;
        public static final int width_306_320 = 0x7f090181;
        public static final int width_307_320 = 0x7f090182;
        public static final int width_308_320 = 0x7f090183;
        public static final int width_309_320 = 0x7f090184;
        public static final int width_30_320 = 0x7f09006d;
        public static final int width_30_80 = 0x7f09001d;
        public static final int width_310_320 = 0x7f090185;
        public static final int width_311_320 = 0x7f090186;
        public static final int width_312_320 = 0x7f090187;
        public static final int width_313_320 = 0x7f090188;
        public static final int width_314_320 = 0x7f090189;
        public static final int width_315_320 = 0x7f09018a;
        public static final int width_316_320 = 0x7f09018b;
        public static final int width_317_320 = 0x7f09018c;
        public static final int width_318_320 = 0x7f09018d;
        public static final int width_319_320 = 0x7f09018e;
        public static final int width_31_320 = 0x7f09006e;
        public static final int width_31_80 = 0x7f09001e;
        public static final int width_320_320 = 0x7f09018f;
        public static final int width_32_320 = 0x7f09006f;
        public static final int width_32_80 = 0x7f09001f;
        public static final int width_33_320 = 0x7f090070;
        public static final int width_33_80 = 0x7f090020;
        public static final int width_34_320 = 0x7f090071;
        public static final int width_34_80 = 0x7f090021;
        public static final int width_35_320 = 0x7f090072;
        public static final int width_35_80 = 0x7f090022;
        public static final int width_36_320 = 0x7f090073;
        public static final int width_36_80 = 0x7f090023;
        public static final int width_37_320 = 0x7f090074;
        public static final int width_37_80 = 0x7f090024;
        public static final int width_38_320 = 0x7f090075;
        public static final int width_38_80 = 0x7f090025;
        public static final int width_39_320 = 0x7f090076;
        public static final int width_39_80 = 0x7f090026;
        public static final int width_3_320 = 0x7f090052;
        public static final int width_3_80 = 0x7f090002;
        public static final int width_40_320 = 0x7f090077;
        public static final int width_40_80 = 0x7f090027;
        public static final int width_41_320 = 0x7f090078;
        public static final int width_41_80 = 0x7f090028;
        public static final int width_42_320 = 0x7f090079;
        public static final int width_42_80 = 0x7f090029;
        public static final int width_43_320 = 0x7f09007a;
        public static final int width_43_80 = 0x7f09002a;
        public static final int width_44_320 = 0x7f09007b;
        public static final int width_44_80 = 0x7f09002b;
        public static final int width_45_320 = 0x7f09007c;
        public static final int width_45_80 = 0x7f09002c;
        public static final int width_46_320 = 0x7f09007d;
        public static final int width_46_80 = 0x7f09002d;
        public static final int width_47_320 = 0x7f09007e;
        public static final int width_47_80 = 0x7f09002e;
        public static final int width_48_320 = 0x7f09007f;
        public static final int width_48_80 = 0x7f09002f;
        public static final int width_49_320 = 0x7f090080;
        public static final int width_49_80 = 0x7f090030;
        public static final int width_4_320 = 0x7f090053;
        public static final int width_4_80 = 0x7f090003;
        public static final int width_50_320 = 0x7f090081;
        public static final int width_50_80 = 0x7f090031;
        public static final int width_51_320 = 0x7f090082;
        public static final int width_51_80 = 0x7f090032;
        public static final int width_52_320 = 0x7f090083;
        public static final int width_52_80 = 0x7f090033;
        public static final int width_53_320 = 0x7f090084;
        public static final int width_53_80 = 0x7f090034;
        public static final int width_54_320 = 0x7f090085;
        public static final int width_54_80 = 0x7f090035;
        public static final int width_55_320 = 0x7f090086;
        public static final int width_55_80 = 0x7f090036;
        public static final int width_56_320 = 0x7f090087;
        public static final int width_56_80 = 0x7f090037;
        public static final int width_57_320 = 0x7f090088;
        public static final int width_57_80 = 0x7f090038;
        public static final int width_58_320 = 0x7f090089;
        public static final int width_58_80 = 0x7f090039;
        public static final int width_59_320 = 0x7f09008a;
        public static final int width_59_80 = 0x7f09003a;
        public static final int width_5_320 = 0x7f090054;
        public static final int width_5_80 = 0x7f090004;
        public static final int width_60_320 = 0x7f09008b;
        public static final int width_60_80 = 0x7f09003b;
        public static final int width_61_320 = 0x7f09008c;
        public static final int width_61_80 = 0x7f09003c;
        public static final int width_62_320 = 0x7f09008d;
        public static final int width_62_80 = 0x7f09003d;
        public static final int width_63_320 = 0x7f09008e;
        public static final int width_63_80 = 0x7f09003e;
        public static final int width_64_320 = 0x7f09008f;
        public static final int width_64_80 = 0x7f09003f;
        public static final int width_65_320 = 0x7f090090;
        public static final int width_65_80 = 0x7f090040;
        public static final int width_66_320 = 0x7f090091;
        public static final int width_66_80 = 0x7f090041;
        public static final int width_67_320 = 0x7f090092;
        public static final int width_67_80 = 0x7f090042;
        public static final int width_68_320 = 0x7f090093;
        public static final int width_68_80 = 0x7f090043;
        public static final int width_69_320 = 0x7f090094;
        public static final int width_69_80 = 0x7f090044;
        public static final int width_6_320 = 0x7f090055;
        public static final int width_6_80 = 0x7f090005;
        public static final int width_70_320 = 0x7f090095;
        public static final int width_70_80 = 0x7f090045;
        public static final int width_71_320 = 0x7f090096;
        public static final int width_71_80 = 0x7f090046;
        public static final int width_72_320 = 0x7f090097;
        public static final int width_72_80 = 0x7f090047;
        public static final int width_73_320 = 0x7f090098;
        public static final int width_73_80 = 0x7f090048;
        public static final int width_74_320 = 0x7f090099;
        public static final int width_74_80 = 0x7f090049;
        public static final int width_75_320 = 0x7f09009a;
        public static final int width_75_80 = 0x7f09004a;
        public static final int width_76_320 = 0x7f09009b;
        public static final int width_76_80 = 0x7f09004b;
        public static final int width_77_320 = 0x7f09009c;
        public static final int width_77_80 = 0x7f09004c;
        public static final int width_78_320 = 0x7f09009d;
        public static final int width_78_80 = 0x7f09004d;
        public static final int width_79_320 = 0x7f09009e;
        public static final int width_79_80 = 0x7f09004e;
        public static final int width_7_320 = 0x7f090056;
        public static final int width_7_80 = 0x7f090006;
        public static final int width_80_320 = 0x7f09009f;
        public static final int width_80_80 = 0x7f09004f;
        public static final int width_81_320 = 0x7f0900a0;
        public static final int width_82_320 = 0x7f0900a1;
        public static final int width_83_320 = 0x7f0900a2;
        public static final int width_84_320 = 0x7f0900a3;
        public static final int width_85_320 = 0x7f0900a4;
        public static final int width_86_320 = 0x7f0900a5;
        public static final int width_87_320 = 0x7f0900a6;
        public static final int width_88_320 = 0x7f0900a7;
        public static final int width_89_320 = 0x7f0900a8;
        public static final int width_8_320 = 0x7f090057;
        public static final int width_8_80 = 0x7f090007;
        public static final int width_90_320 = 0x7f0900a9;
        public static final int width_91_320 = 0x7f0900aa;
        public static final int width_92_320 = 0x7f0900ab;
        public static final int width_93_320 = 0x7f0900ac;
        public static final int width_94_320 = 0x7f0900ad;
        public static final int width_95_320 = 0x7f0900ae;
        public static final int width_96_320 = 0x7f0900af;
        public static final int width_97_320 = 0x7f0900b0;
        public static final int width_98_320 = 0x7f0900b1;
        public static final int width_99_320 = 0x7f0900b2;
        public static final int width_9_320 = 0x7f090058;
        public static final int width_9_80 = 0x7f090008;
        public static final int width_negative_100_320 = 0x7f0901f3;
        public static final int width_negative_101_320 = 0x7f0901f4;
        public static final int width_negative_102_320 = 0x7f0901f5;
        public static final int width_negative_103_320 = 0x7f0901f6;
        public static final int width_negative_104_320 = 0x7f0901f7;
        public static final int width_negative_105_320 = 0x7f0901f8;
        public static final int width_negative_106_320 = 0x7f0901f9;
        public static final int width_negative_107_320 = 0x7f0901fa;
        public static final int width_negative_108_320 = 0x7f0901fb;
        public static final int width_negative_109_320 = 0x7f0901fc;
        public static final int width_negative_10_320 = 0x7f090199;
        public static final int width_negative_110_320 = 0x7f0901fd;
        public static final int width_negative_111_320 = 0x7f0901fe;
        public static final int width_negative_112_320 = 0x7f0901ff;
        public static final int width_negative_113_320 = 0x7f090200;
        public static final int width_negative_114_320 = 0x7f090201;
        public static final int width_negative_115_320 = 0x7f090202;
        public static final int width_negative_116_320 = 0x7f090203;
        public static final int width_negative_117_320 = 0x7f090204;
        public static final int width_negative_118_320 = 0x7f090205;
        public static final int width_negative_119_320 = 0x7f090206;
        public static final int width_negative_11_320 = 0x7f09019a;
        public static final int width_negative_120_320 = 0x7f090207;
        public static final int width_negative_121_320 = 0x7f090208;
        public static final int width_negative_122_320 = 0x7f090209;
        public static final int width_negative_123_320 = 0x7f09020a;
        public static final int width_negative_124_320 = 0x7f09020b;
        public static final int width_negative_125_320 = 0x7f09020c;
        public static final int width_negative_126_320 = 0x7f09020d;
        public static final int width_negative_127_320 = 0x7f09020e;
        public static final int width_negative_128_320 = 0x7f09020f;
        public static final int width_negative_129_320 = 0x7f090210;
        public static final int width_negative_12_320 = 0x7f09019b;
        public static final int width_negative_130_320 = 0x7f090211;
        public static final int width_negative_131_320 = 0x7f090212;
        public static final int width_negative_132_320 = 0x7f090213;
        public static final int width_negative_133_320 = 0x7f090214;
        public static final int width_negative_134_320 = 0x7f090215;
        public static final int width_negative_135_320 = 0x7f090216;
        public static final int width_negative_136_320 = 0x7f090217;
        public static final int width_negative_137_320 = 0x7f090218;
        public static final int width_negative_138_320 = 0x7f090219;
        public static final int width_negative_139_320 = 0x7f09021a;
        public static final int width_negative_13_320 = 0x7f09019c;
        public static final int width_negative_140_320 = 0x7f09021b;
        public static final int width_negative_141_320 = 0x7f09021c;
        public static final int width_negative_142_320 = 0x7f09021d;
        public static final int width_negative_143_320 = 0x7f09021e;
        public static final int width_negative_144_320 = 0x7f09021f;
        public static final int width_negative_145_320 = 0x7f090220;
        public static final int width_negative_146_320 = 0x7f090221;
        public static final int width_negative_147_320 = 0x7f090222;
        public static final int width_negative_148_320 = 0x7f090223;
        public static final int width_negative_149_320 = 0x7f090224;
        public static final int width_negative_14_320 = 0x7f09019d;
        public static final int width_negative_150_320 = 0x7f090225;
        public static final int width_negative_151_320 = 0x7f090226;
        public static final int width_negative_152_320 = 0x7f090227;
        public static final int width_negative_153_320 = 0x7f090228;
        public static final int width_negative_154_320 = 0x7f090229;
        public static final int width_negative_155_320 = 0x7f09022a;
        public static final int width_negative_156_320 = 0x7f09022b;
        public static final int width_negative_157_320 = 0x7f09022c;
        public static final int width_negative_158_320 = 0x7f09022d;
        public static final int width_negative_159_320 = 0x7f09022e;
        public static final int width_negative_15_320 = 0x7f09019e;
        public static final int width_negative_160_320 = 0x7f09022f;
        public static final int width_negative_161_320 = 0x7f090230;
        public static final int width_negative_162_320 = 0x7f090231;
        public static final int width_negative_163_320 = 0x7f090232;
        public static final int width_negative_164_320 = 0x7f090233;
        public static final int width_negative_165_320 = 0x7f090234;
        public static final int width_negative_166_320 = 0x7f090235;
        public static final int width_negative_167_320 = 0x7f090236;
        public static final int width_negative_168_320 = 0x7f090237;
        public static final int width_negative_169_320 = 0x7f090238;
        public static final int width_negative_16_320 = 0x7f09019f;
        public static final int width_negative_170_320 = 0x7f090239;
        public static final int width_negative_171_320 = 0x7f09023a;
        public static final int width_negative_172_320 = 0x7f09023b;
        public static final int width_negative_173_320 = 0x7f09023c;
        public static final int width_negative_174_320 = 0x7f09023d;
        public static final int width_negative_175_320 = 0x7f09023e;
        public static final int width_negative_176_320 = 0x7f09023f;
        public static final int width_negative_177_320 = 0x7f090240;
        public static final int width_negative_178_320 = 0x7f090241;
        public static final int width_negative_179_320 = 0x7f090242;
        public static final int width_negative_17_320 = 0x7f0901a0;
        public static final int width_negative_180_320 = 0x7f090243;
        public static final int width_negative_181_320 = 0x7f090244;
        public static final int width_negative_182_320 = 0x7f090245;
        public static final int width_negative_183_320 = 0x7f090246;
        public static final int width_negative_184_320 = 0x7f090247;
        public static final int width_negative_185_320 = 0x7f090248;
        public static final int width_negative_186_320 = 0x7f090249;
        public static final int width_negative_187_320 = 0x7f09024a;
        public static final int width_negative_188_320 = 0x7f09024b;
        public static final int width_negative_189_320 = 0x7f09024c;
        public static final int width_negative_18_320 = 0x7f0901a1;
        public static final int width_negative_190_320 = 0x7f09024d;
        public static final int width_negative_191_320 = 0x7f09024e;
        public static final int width_negative_192_320 = 0x7f09024f;
        public static final int width_negative_193_320 = 0x7f090250;
        public static final int width_negative_194_320 = 0x7f090251;
        public static final int width_negative_195_320 = 0x7f090252;
        public static final int width_negative_196_320 = 0x7f090253;
        public static final int width_negative_197_320 = 0x7f090254;
        public static final int width_negative_198_320 = 0x7f090255;
        public static final int width_negative_199_320 = 0x7f090256;
        public static final int width_negative_19_320 = 0x7f0901a2;
        public static final int width_negative_1_320 = 0x7f090190;
        public static final int width_negative_200_320 = 0x7f090257;
        public static final int width_negative_201_320 = 0x7f090258;
        public static final int width_negative_202_320 = 0x7f090259;
        public static final int width_negative_203_320 = 0x7f09025a;
        public static final int width_negative_204_320 = 0x7f09025b;
        public static final int width_negative_205_320 = 0x7f09025c;
        public static final int width_negative_206_320 = 0x7f09025d;
        public static final int width_negative_207_320 = 0x7f09025e;
        public static final int width_negative_208_320 = 0x7f09025f;
        public static final int width_negative_209_320 = 0x7f090260;
        public static final int width_negative_20_320 = 0x7f0901a3;
        public static final int width_negative_210_320 = 0x7f090261;
        public static final int width_negative_211_320 = 0x7f090262;
        public static final int width_negative_212_320 = 0x7f090263;
        public static final int width_negative_213_320 = 0x7f090264;
        public static final int width_negative_214_320 = 0x7f090265;
        public static final int width_negative_215_320 = 0x7f090266;
        public static final int width_negative_216_320 = 0x7f090267;
        public static final int width_negative_217_320 = 0x7f090268;
        public static final int width_negative_218_320 = 0x7f090269;
        public static final int width_negative_219_320 = 0x7f09026a;
        public static final int width_negative_21_320 = 0x7f0901a4;
        public static final int width_negative_220_320 = 0x7f09026b;
        public static final int width_negative_221_320 = 0x7f09026c;
        public static final int width_negative_222_320 = 0x7f09026d;
        public static final int width_negative_223_320 = 0x7f09026e;
        public static final int width_negative_224_320 = 0x7f09026f;
        public static final int width_negative_225_320 = 0x7f090270;
        public static final int width_negative_226_320 = 0x7f090271;
        public static final int width_negative_227_320 = 0x7f090272;
        public static final int width_negative_228_320 = 0x7f090273;
        public static final int width_negative_229_320 = 0x7f090274;
        public static final int width_negative_22_320 = 0x7f0901a5;
        public static final int width_negative_230_320 = 0x7f090275;
        public static final int width_negative_231_320 = 0x7f090276;
        public static final int width_negative_232_320 = 0x7f090277;
        public static final int width_negative_233_320 = 0x7f090278;
        public static final int width_negative_234_320 = 0x7f090279;
        public static final int width_negative_235_320 = 0x7f09027a;
        public static final int width_negative_236_320 = 0x7f09027b;
        public static final int width_negative_237_320 = 0x7f09027c;
        public static final int width_negative_238_320 = 0x7f09027d;
        public static final int width_negative_239_320 = 0x7f09027e;
        public static final int width_negative_23_320 = 0x7f0901a6;
        public static final int width_negative_240_320 = 0x7f09027f;
        public static final int width_negative_241_320 = 0x7f090280;
        public static final int width_negative_242_320 = 0x7f090281;
        public static final int width_negative_243_320 = 0x7f090282;
        public static final int width_negative_244_320 = 0x7f090283;
        public static final int width_negative_245_320 = 0x7f090284;
        public static final int width_negative_246_320 = 0x7f090285;
        public static final int width_negative_247_320 = 0x7f090286;
        public static final int width_negative_248_320 = 0x7f090287;
        public static final int width_negative_249_320 = 0x7f090288;
        public static final int width_negative_24_320 = 0x7f0901a7;
        public static final int width_negative_250_320 = 0x7f090289;
        public static final int width_negative_251_320 = 0x7f09028a;
        public static final int width_negative_252_320 = 0x7f09028b;
        public static final int width_negative_253_320 = 0x7f09028c;
        public static final int width_negative_254_320 = 0x7f09028d;
        public static final int width_negative_255_320 = 0x7f09028e;
        public static final int width_negative_256_320 = 0x7f09028f;
        public static final int width_negative_257_320 = 0x7f090290;
        public static final int width_negative_258_320 = 0x7f090291;
        public static final int width_negative_259_320 = 0x7f090292;
        public static final int width_negative_25_320 = 0x7f0901a8;
        public static final int width_negative_260_320 = 0x7f090293;
        public static final int width_negative_261_320 = 0x7f090294;
        public static final int width_negative_262_320 = 0x7f090295;
        public static final int width_negative_263_320 = 0x7f090296;
        public static final int width_negative_264_320 = 0x7f090297;
        public static final int width_negative_265_320 = 0x7f090298;
        public static final int width_negative_266_320 = 0x7f090299;
        public static final int width_negative_267_320 = 0x7f09029a;
        public static final int width_negative_268_320 = 0x7f09029b;
        public static final int width_negative_269_320 = 0x7f09029c;
        public static final int width_negative_26_320 = 0x7f0901a9;
        public static final int width_negative_270_320 = 0x7f09029d;
        public static final int width_negative_271_320 = 0x7f09029e;
        public static final int width_negative_272_320 = 0x7f09029f;
        public static final int width_negative_273_320 = 0x7f0902a0;
        public static final int width_negative_274_320 = 0x7f0902a1;
        public static final int width_negative_275_320 = 0x7f0902a2;
        public static final int width_negative_276_320 = 0x7f0902a3;
        public static final int width_negative_277_320 = 0x7f0902a4;
        public static final int width_negative_278_320 = 0x7f0902a5;
        public static final int width_negative_279_320 = 0x7f0902a6;
        public static final int width_negative_27_320 = 0x7f0901aa;
        public static final int width_negative_280_320 = 0x7f0902a7;
        public static final int width_negative_281_320 = 0x7f0902a8;
        public static final int width_negative_282_320 = 0x7f0902a9;
        public static final int width_negative_283_320 = 0x7f0902aa;
        public static final int width_negative_284_320 = 0x7f0902ab;
        public static final int width_negative_285_320 = 0x7f0902ac;
        public static final int width_negative_286_320 = 0x7f0902ad;
        public static final int width_negative_287_320 = 0x7f0902ae;
        public static final int width_negative_288_320 = 0x7f0902af;
        public static final int width_negative_289_320 = 0x7f0902b0;
        public static final int width_negative_28_320 = 0x7f0901ab;
        public static final int width_negative_290_320 = 0x7f0902b1;
        public static final int width_negative_291_320 = 0x7f0902b2;
        public static final int width_negative_292_320 = 0x7f0902b3;
        public static final int width_negative_293_320 = 0x7f0902b4;
        public static final int width_negative_294_320 = 0x7f0902b5;
        public static final int width_negative_295_320 = 0x7f0902b6;
        public static final int width_negative_296_320 = 0x7f0902b7;
        public static final int width_negative_297_320 = 0x7f0902b8;
        public static final int width_negative_298_320 = 0x7f0902b9;
        public static final int width_negative_299_320 = 0x7f0902ba;
        public static final int width_negative_29_320 = 0x7f0901ac;
        public static final int width_negative_2_320 = 0x7f090191;
        public static final int width_negative_300_320 = 0x7f0902bb;
        public static final int width_negative_301_320 = 0x7f0902bc;
        public static final int width_negative_302_320 = 0x7f0902bd;
        public static final int width_negative_303_320 = 0x7f0902be;
        public static final int width_negative_304_320 = 0x7f0902bf;
        public static final int width_negative_305_320 = 0x7f0902c0;
        public static final int width_negative_306_320 = 0x7f0902c1;
        public static final int width_negative_307_320 = 0x7f0902c2;
        public static final int width_negative_308_320 = 0x7f0902c3;
        public static final int width_negative_309_320 = 0x7f0902c4;
        public static final int width_negative_30_320 = 0x7f0901ad;
        public static final int width_negative_310_320 = 0x7f0902c5;
        public static final int width_negative_311_320 = 0x7f0902c6;
        public static final int width_negative_312_320 = 0x7f0902c7;
        public static final int width_negative_313_320 = 0x7f0902c8;
        public static final int width_negative_314_320 = 0x7f0902c9;
        public static final int width_negative_315_320 = 0x7f0902ca;
        public static final int width_negative_316_320 = 0x7f0902cb;
        public static final int width_negative_317_320 = 0x7f0902cc;
        public static final int width_negative_318_320 = 0x7f0902cd;
        public static final int width_negative_319_320 = 0x7f0902ce;
        public static final int width_negative_31_320 = 0x7f0901ae;
        public static final int width_negative_320_320 = 0x7f0902cf;
        public static final int width_negative_32_320 = 0x7f0901af;
        public static final int width_negative_33_320 = 0x7f0901b0;
        public static final int width_negative_34_320 = 0x7f0901b1;
        public static final int width_negative_35_320 = 0x7f0901b2;
        public static final int width_negative_36_320 = 0x7f0901b3;
        public static final int width_negative_37_320 = 0x7f0901b4;
        public static final int width_negative_38_320 = 0x7f0901b5;
        public static final int width_negative_39_320 = 0x7f0901b6;
        public static final int width_negative_3_320 = 0x7f090192;
        public static final int width_negative_40_320 = 0x7f0901b7;
        public static final int width_negative_41_320 = 0x7f0901b8;
        public static final int width_negative_42_320 = 0x7f0901b9;
        public static final int width_negative_43_320 = 0x7f0901ba;
        public static final int width_negative_44_320 = 0x7f0901bb;
        public static final int width_negative_45_320 = 0x7f0901bc;
        public static final int width_negative_46_320 = 0x7f0901bd;
        public static final int width_negative_47_320 = 0x7f0901be;
        public static final int width_negative_48_320 = 0x7f0901bf;
        public static final int width_negative_49_320 = 0x7f0901c0;
        public static final int width_negative_4_320 = 0x7f090193;
        public static final int width_negative_50_320 = 0x7f0901c1;
        public static final int width_negative_51_320 = 0x7f0901c2;
        public static final int width_negative_52_320 = 0x7f0901c3;
        public static final int width_negative_53_320 = 0x7f0901c4;
        public static final int width_negative_54_320 = 0x7f0901c5;
        public static final int width_negative_55_320 = 0x7f0901c6;
        public static final int width_negative_56_320 = 0x7f0901c7;
        public static final int width_negative_57_320 = 0x7f0901c8;
        public static final int width_negative_58_320 = 0x7f0901c9;
        public static final int width_negative_59_320 = 0x7f0901ca;
        public static final int width_negative_5_320 = 0x7f090194;
        public static final int width_negative_60_320 = 0x7f0901cb;
        public static final int width_negative_61_320 = 0x7f0901cc;
        public static final int width_negative_62_320 = 0x7f0901cd;
        public static final int width_negative_63_320 = 0x7f0901ce;
        public static final int width_negative_64_320 = 0x7f0901cf;
        public static final int width_negative_65_320 = 0x7f0901d0;
        public static final int width_negative_66_320 = 0x7f0901d1;
        public static final int width_negative_67_320 = 0x7f0901d2;
        public static final int width_negative_68_320 = 0x7f0901d3;
        public static final int width_negative_69_320 = 0x7f0901d4;
        public static final int width_negative_6_320 = 0x7f090195;
        public static final int width_negative_70_320 = 0x7f0901d5;
        public static final int width_negative_71_320 = 0x7f0901d6;
        public static final int width_negative_72_320 = 0x7f0901d7;
        public static final int width_negative_73_320 = 0x7f0901d8;
        public static final int width_negative_74_320 = 0x7f0901d9;
        public static final int width_negative_75_320 = 0x7f0901da;
        public static final int width_negative_76_320 = 0x7f0901db;
        public static final int width_negative_77_320 = 0x7f0901dc;
        public static final int width_negative_78_320 = 0x7f0901dd;
        public static final int width_negative_79_320 = 0x7f0901de;
        public static final int width_negative_7_320 = 0x7f090196;
        public static final int width_negative_80_320 = 0x7f0901df;
        public static final int width_negative_81_320 = 0x7f0901e0;
        public static final int width_negative_82_320 = 0x7f0901e1;
        public static final int width_negative_83_320 = 0x7f0901e2;
        public static final int width_negative_84_320 = 0x7f0901e3;
        public static final int width_negative_85_320 = 0x7f0901e4;
        public static final int width_negative_86_320 = 0x7f0901e5;
        public static final int width_negative_87_320 = 0x7f0901e6;
        public static final int width_negative_88_320 = 0x7f0901e7;
        public static final int width_negative_89_320 = 0x7f0901e8;
        public static final int width_negative_8_320 = 0x7f090197;
        public static final int width_negative_90_320 = 0x7f0901e9;
        public static final int width_negative_91_320 = 0x7f0901ea;
        public static final int width_negative_92_320 = 0x7f0901eb;
        public static final int width_negative_93_320 = 0x7f0901ec;
        public static final int width_negative_94_320 = 0x7f0901ed;
        public static final int width_negative_95_320 = 0x7f0901ee;
        public static final int width_negative_96_320 = 0x7f0901ef;
        public static final int width_negative_97_320 = 0x7f0901f0;
        public static final int width_negative_98_320 = 0x7f0901f1;
        public static final int width_negative_99_320 = 0x7f0901f2;
        public static final int width_negative_9_320 = 0x7f090198;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020061;
        public static final int ic_pulltorefresh_arrow = 0x7f020062;
        public static final int ic_pulltorefresh_arrow_up = 0x7f020063;
        public static final int slipcb_button = 0x7f020151;
        public static final int slipcb_off = 0x7f020152;
        public static final int slipcb_on = 0x7f020153;
    }
    public static final class id {
        public static final int curve = 0x7f060005;
        public static final int line = 0x7f060004;
        public static final int pull_to_load_image = 0x7f0602b0;
        public static final int pull_to_load_progress = 0x7f0602ae;
        public static final int pull_to_load_text = 0x7f0602af;
        public static final int pull_to_refresh_header = 0x7f0602ad;
        public static final int pull_to_refresh_image = 0x7f0602b3;
        public static final int pull_to_refresh_progress = 0x7f0602b1;
        public static final int pull_to_refresh_text = 0x7f0602b2;
        public static final int pull_to_refresh_updated_at = 0x7f0602b4;
    }
    public static final class layout {
        public static final int refresh_footer = 0x7f030079;
        public static final int refresh_header = 0x7f03007a;
    }
    public static final class string {
        public static final int app_name = 0x7f0a0000;
        public static final int crash_warning = 0x7f0a0001;
        public static final int pull_to_refresh_footer_no_label = 0x7f0a0008;
        public static final int pull_to_refresh_footer_pull_label = 0x7f0a0006;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f0a0007;
        public static final int pull_to_refresh_footer_release_label = 0x7f0a0005;
        public static final int pull_to_refresh_pull_label = 0x7f0a0002;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a0004;
        public static final int pull_to_refresh_release_label = 0x7f0a0003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070001;
        public static final int AppTheme = 0x7f070002;
    }
    public static final class styleable {
        /** 
         * 
         * @attr ref :attr max
         * @attr ref :attr progress
         * @attr ref :attr startangle
         * @attr ref :attr endangle
         * @attr ref :attr progressdrawable
         * 
         */
        public static final int[] FanProgressBar = {
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017
        };
        public static final int FanProgressBar_endangle = 3;
        public static final int FanProgressBar_max = 0;
        public static final int FanProgressBar_progress = 1;
        public static final int FanProgressBar_progressdrawable = 4;
        public static final int FanProgressBar_startangle = 2;
        /** 
         * 
         * @attr ref :attr src
         * 
         */
        public static final int[] GIFView = {
            0x7f010012
        };
        public static final int GIFView_src = 0;
        /** 
         * 
         * @attr ref :attr maxX
         * @attr ref :attr minX
         * @attr ref :attr scaleX
         * @attr ref :attr maxY
         * @attr ref :attr minY
         * @attr ref :attr linestyle
         * @attr ref :attr leftSpace
         * @attr ref :attr rightSpace
         * @attr ref :attr topSpace
         * @attr ref :attr bottomSpace
         * @attr ref :attr tickMarksXColor
         * @attr ref :attr specialXColor
         * @attr ref :attr specialXIndex
         * @attr ref :attr line1Color
         * @attr ref :attr line2Color
         * @attr ref :attr line1CircleColor
         * @attr ref :attr line2CircleColor
         * @attr ref :attr line1CircleTapedColor
         * @attr ref :attr line2CircleTapedColor
         * @attr ref :attr line1ShadowColor
         * @attr ref :attr line2ShadowColor
         * @attr ref :attr circleRadius
         * @attr ref :attr circleTapedRadius
         * @attr ref :attr lineWidth
         * @attr ref :attr lineShadowWidth
         * @attr ref :attr showText
         * @attr ref :attr line1TextColor
         * @attr ref :attr line2TextColor
         * @attr ref :attr fontSize
         * 
         */
        public static final int[] GraphView = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
            0x7f010034
        };
        public static final int GraphView_bottomSpace = 9;
        public static final int GraphView_circleRadius = 21;
        public static final int GraphView_circleTapedRadius = 22;
        public static final int GraphView_fontSize = 28;
        public static final int GraphView_leftSpace = 6;
        public static final int GraphView_line1CircleColor = 15;
        public static final int GraphView_line1CircleTapedColor = 17;
        public static final int GraphView_line1Color = 13;
        public static final int GraphView_line1ShadowColor = 19;
        public static final int GraphView_line1TextColor = 26;
        public static final int GraphView_line2CircleColor = 16;
        public static final int GraphView_line2CircleTapedColor = 18;
        public static final int GraphView_line2Color = 14;
        public static final int GraphView_line2ShadowColor = 20;
        public static final int GraphView_line2TextColor = 27;
        public static final int GraphView_lineShadowWidth = 24;
        public static final int GraphView_lineWidth = 23;
        public static final int GraphView_linestyle = 5;
        public static final int GraphView_maxX = 0;
        public static final int GraphView_maxY = 3;
        public static final int GraphView_minX = 1;
        public static final int GraphView_minY = 4;
        public static final int GraphView_rightSpace = 7;
        public static final int GraphView_scaleX = 2;
        public static final int GraphView_showText = 25;
        public static final int GraphView_specialXColor = 11;
        public static final int GraphView_specialXIndex = 12;
        public static final int GraphView_tickMarksXColor = 10;
        public static final int GraphView_topSpace = 8;
        /** 
         * 
         * @attr ref :attr onbackground
         * @attr ref :attr offbackground
         * @attr ref :attr slipbutton
         * @attr ref :attr checked
         * 
         */
        public static final int[] SlipCheckBox = {
            0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046
        };
        public static final int SlipCheckBox_checked = 3;
        public static final int SlipCheckBox_offbackground = 1;
        public static final int SlipCheckBox_onbackground = 0;
        public static final int SlipCheckBox_slipbutton = 2;
        /** 
         * 
         * @attr ref :attr fmax
         * @attr ref :attr fprogress
         * @attr ref :attr unit
         * @attr ref :attr context
         * @attr ref :attr isGood
         * @attr ref :attr goodProgressColor
         * @attr ref :attr goodTextColor
         * @attr ref :attr badProgressColor
         * @attr ref :attr badTextColor
         * @attr ref :attr contextColor
         * @attr ref :attr textColor
         * @attr ref :attr textFontSize
         * @attr ref :attr contextFontSize
         * @attr ref :attr space
         * 
         */
        public static final int[] TextProgressbar = {
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
            0x7f010041, 0x7f010042
        };
        public static final int TextProgressbar_badProgressColor = 7;
        public static final int TextProgressbar_badTextColor = 8;
        public static final int TextProgressbar_context = 3;
        public static final int TextProgressbar_contextColor = 9;
        public static final int TextProgressbar_contextFontSize = 12;
        public static final int TextProgressbar_fmax = 0;
        public static final int TextProgressbar_fprogress = 1;
        public static final int TextProgressbar_goodProgressColor = 5;
        public static final int TextProgressbar_goodTextColor = 6;
        public static final int TextProgressbar_isGood = 4;
        public static final int TextProgressbar_space = 13;
        public static final int TextProgressbar_textColor = 10;
        public static final int TextProgressbar_textFontSize = 11;
        public static final int TextProgressbar_unit = 2;
    }
}
