/*
 * Returns a fixed Chinese-language description of a barcode symbology, chosen from a type name
 * such as "EAN_13" or "QR_CODE". A single static method walks an if/else chain that compares the
 * type against string literals and returns the text of the first match. Only the GS1_128 type also
 * reads the code content, choosing among application-identifier descriptions by the code's leading
 * digits and its length. Unmatched input yields null, so callers must handle a missing
 * description. No state is kept between calls.
 */
package com.wellalor.yst.util;

/**
 * Holds no fields or instance data; its one method is static and is called on the class directly.
 */
public class CodeDes {
    /**
     * Matches barcodeType exactly and case-sensitively, so "ean_13" or "EAN-13" fall through to
     * null. The code argument is read only in the GS1_128 branch; for every other type it is
     * ignored and may be null.
     */
    public static String getCodeInfo(String barcodeType,String code){
        // Calling equals on the literal rather than on barcodeType means a null type never throws;
        // it fails every test and reaches the final return null.
        if("CODE_128".equals(barcodeType)){
            return  "CODE128码是广泛应用在企业内部管理、生产流程、物流控制系统方面的条码码制，由于其优良的特性在管理信息系统的设计中被广泛使用，CODE128码是应用最广泛的条码码制之一。";
        }else if("UPC_A".equals(barcodeType)){
            return "UPC-A是商品条码的码制类型之一，存储内容为12位的UCC-12。UPC码是由美国统一代码委员会（UCC）制定的一种条码码制，它是最早出现并投入应用的商品条码，在北美地区应用广泛，其中UPC-A是标准版本。自2005年起，北美地区也统一采用GTIN-13作为零售商品的标识代码，但是由于部分零售商使用的数据文件仍不能与GTIN-13兼容，所以产品销往美国和加拿大地区时可以申请UPC条码。";
        } else  if("UPC_E".equals(barcodeType)){
            return "UPC-E是商品条码的码制类型之一，存储内容为8位的UCC-8。 UPC码是由美国统一代码委员会（UCC）制定的一种条码码制，它是最早出现并投入应用的商品条码，在北美地区应用广泛，其中UPC-E是UPC-A的缩短版本，用于小面积包装产品。目前，UPC-E主要用于销往北美地区的商品标识。";
        } else if("EAN_13".equals(barcodeType)){
            return "EAN-13是商品条码最常用的码制类型，存储内容为13位的零售商品编码（GTIN-13）。EAN码是由国际物品编码协会制定的一种用于商品的条形码，即商品条码，适用于全球。商品条码是商品的唯一身份标识，是商品进入超级市场、POS扫描商店、入驻网上商城的入场券，其中EAN-13为标准版。国内企业若要使用商品条码，需先到中国物品编码中心办理申请手续。GTIN-13是指由厂商识别代码、商品项目代码和校验码三部分组成的13位数字代码，它是全球惟一标识的一种代码（或称数据结构），前缀码为690-699表示中国商品条码。该码制遵循国家标准GB 12904－2008《商品条码 零售商品编码与条码表示》。";
        }else if("EAN_8".equals(barcodeType)){
            return "EAN-8是商品条码的码制类型之一，存储内容为8位的零售商品编码（GTIN-8）。主要用于小面积包装产品。EAN码是由国际物品编码协会制定的一种用于商品的条形码，即商品条码，适用于全球。商品条码是商品的唯一身份标识，是商品进入超级市场、POS扫描商店、入驻网上商城的入场券，其中EAN-8为缩短版，当商品包装面积小于120cm2时，可以申请使用缩短码。GTIN-8由商品项目代码和校验码组成。该码制遵循国家标准GB 12904－2008《商品条码 零售商品编码与条码表示》。";
        } else if("CODABAR".equals(barcodeType)){
            return "Codebar码，也叫库德巴码，可表示数字和字母信息，主要用于医疗卫生、图书情报、物资等领域的自动识别。该码制遵循国家标准GB／T12907-2008《库德巴条码》。";
        }else if("CODE_39".equals(barcodeType)){
            return "Code39码是使用较为广泛的条形码格式之一，主要用于非零售行业，尤其再企业内部管理应用最为广泛。ISO/IEC 16388:2007 标准对Code39进行定义。Code39码采用数字、字母以及部分符号表示，编码规则简单、误码率低。关于Code39码的详细说明，可查阅国际标准ISO/IEC 16388:2007，或者国家标准GB／T 12908-2002《信息技术 自动识别和数据采集技术 条码符号规范 三九条码》。";
        }else if("CODE_93".equals(barcodeType)){
            return "Code 93码是基于Code39之上而设计的，与39码具有相同的字符集，但它的密度要比39码高，所以在面积不足的情况下，可以用93码代替39码。";
        } else if("CODE_128".equals(barcodeType)){
            return "Code 128码是一种高密度条码，Code 128 码可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。其中包含了数字、字母和符号字符。Code 128码是广泛应用在企业内部管理、生产流程、物流控制系统方面的条码码制，由于其优良的特性在管理信息系统的设计中被广泛使用。关于Code 128条码的说明，请查阅GB/T 18347《128条码》。";
        } else if("ITF".equals(barcodeType)){
            return "ITF-14条码只用于标识非零售的商品。ITF-14条码对印刷精度要求不高，比较适合直接印制（热转印或喷墨）在表面不够光滑、受力后尺寸易变形的包装材料上。因为这种条码符号较适合直接印在瓦楞纸包装箱或纤维板上，所以也称“箱码”。关于ITF-14条 码的说明，请查阅GB/T 16830-2008 《商品条码 储运包装商品编码与条码表示》国家标准。";
        } else if("QR_CODE".equals(barcodeType)){
            return "QR Code码，是由Denso公司于1994年9月研制的一种矩阵二维码符号，它具有一维条码及其它二维条码所具有的信息容量大、可靠性高、可表示汉字及图象多种文字信息、保密防伪性强等优点。";
        }else if("HANXIN".equals(barcodeType)){
            return "汉信码是由中国物品编码中心研制开发，是我国第一个制定了国家标准的自主知识产权的二维码，具有知识产权免费、汉字编码能力强、抗污损、抗畸变、信息容量大等特点。2007年8月23日，国家标准化管理委员会发布了GB/T 21049 《汉信码》国家标准。和其他二维码相比，汉信码更适合汉字信息的表示，其支持GB 18030中规定的160万个汉字信息字符，具有高度的汉字表达能力和汉字压缩效率；具有很强的纠错能力、抗污损和畸变能力，支持加密技术。";
        }else if("RSS_14".equals(barcodeType) || "RSS_EXPANDED".equals(barcodeType)){
            return "GS1 DataBar，也叫RSS条码，该条码具有尺寸更小、信息量更大，可承载如产品有效期、序列号等商品附加信息的优势，可满足特小型产品、不定量产品、需要安全追溯管理的食品等商品的标识需求，如肉类、熟食、农产品";
        }else if("DATA_MATRIX".equals(barcodeType)){
            return "Data Matrix原名Data code，由美国国际资料公司(International Data Matrix, 简称ID Matrix)于1989年发明。Data Matrix又可分为ECC000-140与ECC200两种类型，ECC000-140具有多种不同等级的错误纠正功能，而ECC200则透过Reed-Solomon演算法产生多项式计算出错误纠正码，其尺寸可以依需求印成不同大小，但采用的错误纠正码应与尺寸配合，由于其演算法较为容易，且尺寸较有弹性，故一般以ECC200较为普遍。";
        }else if("AZTEC".equals(barcodeType)){
            return "Aztec Code 于1995年由Hand Held Products公司的Dr.AndrewLongacre设计，它适合在有限的空间上标识，ISO／IEC 24778.3对其进行了定义。Aztec Code码的结构由3个固定结构和2个变化结构做成，尺寸小的Aztec code没有坐标方格，在尺寸较大的码值中为数据的精确分布提供坐标参考；定位图像为图中牛眼状图像；模块信息包括了整个条码的数据层数，数据位数，以及相关校验信息。";
        }else if("PDF_417".equals(barcodeType)){
            return "PDF417是一种堆叠式二维码，可表示数字、字母或二进制数据，也可表示汉字，它是由美国SYMBOL公司发明的，最大优势在于其大数据容量和强纠错能力。该码制遵循国家标准GB／T 17172-1997《四一七码》。";
        }else if("GS1_128".equals(barcodeType)){
            //GS1_128
            if(code.startsWith("00") && code.length()==20){
                return "该条码是GS1 128条码，其存储的编码是SSCC。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。系列货运包装箱代码（Serial Shipping Container Code,SSCC）是货物运输和储藏过程中物流单元的唯一标识代码。具有全球唯一性，通过物流相关的信息，可以实现跟踪和追溯供应链中的每个物流单元。";
            } else if(code.startsWith("01") && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是GTIN。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。全球贸易项目代码（Global Trade Item Number,GTIN）是全球惟一标识贸易项目的一种代码，由厂商识别代码、商品项目代码和校验码三部分组成，前缀码为690-699是中国商品条码，表示该编码符合国家标准GB 12904《商品条码零售商品编码与条码表示》。";
            } else if(code.startsWith("02") && code.length()==16){
                return "该条码是GS1 128条码，其编码内容是物流单元内贸易项目的GTIN。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。物流单元内贸易项目的GTIN是物流单元内最大包装级别的标识代码，当左起第一位是9时，表示贸易项目为变量，主要用于标识物流单元中以箱为单位进行交易的商品。";
            } else if(code.startsWith("253")){
                return "该条码是GS1 128条码，其存储的编码是GDTI。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。全球文件/单证类型应用标识符（Global Document Type Identifier, GDTI）用于标识文档类型的代码，例如保险单、海关的清关表、医院的处方等文档。";
            }else if(code.startsWith("253")   && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是交货地全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。交货地全球位置码是用于标识物流单元收货方的全球位置代码，可以检索相关地址，实现对供应链上企业的物理地址和法律实体唯一、准确的标识，是贸易伙伴之间实现高效电子商务的前提条件。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("410")  && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是交货地全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。交货地全球位置码是用于标识物流单元收货方的全球位置代码，可以检索相关地址，实现对供应链上企业的物理地址和法律实体唯一、准确的标识，是贸易伙伴之间实现高效电子商务的前提条件。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("411")  && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是受票方全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。受票方全球位置码是用于标识发票接收方的全球位置代码，可以检索相关名称、地址，实现对供应链上企业的物理地址和法律实体唯一、准确的标识，是贸易伙伴之间实现高效电子商务的前提条件。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("412")  && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是供货方全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。供货方全球位置码是用于标识供货方的全球位置代码，可以获取提供该贸易项目的公司信息，实现对供应链上企业的物理地址和法律实体唯一、准确的标识，是贸易伙伴之间实现高效电子商务的前提条件。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("413")  && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是最终收货方全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。最终收货方全球位置码是用于标识货物最终目的地的 全球位置代码，可以检索相关地址，实现对供应链上企业的物理地址和法律实体的唯一、准确的标识，是贸易伙伴之间实现高效电子商务的前提条件。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("414")  && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是标识物理位置的全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。标识物理位置的全球位置码是物理位置的唯一标识代码，例如某个仓库、某个房间等。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("415")  && code.length()==16){
                return "该条码是GS1 128条码，其存储的编码是开票方全球位置码。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。开票方全球位置码是用于标识开具发票方的全球位置代码，可以检索相关名称、地址，实现对供应链上企业的物理地址和法律实体唯一、准确的标识，是贸易伙伴之间实现高效电子商务的前提条件。关于全球位置码，请查阅GB/T 16828-2007《商品条码参与方位置编码与条码表示》。";
            }else if(code.startsWith("8003")  && code.length()<=34){
                return "该条码是GS1 128条码，其存储的编码是GRAI。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。全球可回收资产标识符（Global Returnable Asset Identifier, GRAI）是用于标识可回收资产的代码，实现资产的跟踪和全部有关数据的记录。可回收资产是具有一定价值的、可再次使用的包装或运输设备，如啤酒桶、汽缸、塑料托盘等。更多内容请查阅GB/T 23833-2009《商品条码资产编码与条码表示》";
            }else if(code.startsWith("8004")  && code.length()<=34){
                return "条码是GS1 128条码，其存储的编码是GIAI。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。全球单个资产标识符（Global Individual Asset Identifier, GIAI）是用于唯一标识单个资产的代码，提供一个存贮相关数据的方法，可记录单个资产的生命周期，从购置直到其退役，对资产进行全过程跟踪。更多内容请查阅GB/T 23833-2009《商品条码资产编码与条码表示》";
            }else if(code.startsWith("8018")  && code.length()<=22){
                return  "该条码是GS1 128条码，其存储的编码是GSRN。GS1-128是Code 128符号集的子集，Code 128码是一种高密度条码，可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。关于GS1 128条码，请查阅GB/T 15425-2014《商品条码 128条码》。全球服务关系代码（Global Service Relation Number, GSRN）是用于标识服务关系中服务接受方的代码，存储服务有关的数据。在服务过程中，GSRN被读取并记录在数据库中，确保服务的安全和可追溯。更多内容请查阅GB/T 23832-2009《商品条码服务关系编码与条码表示》。";
            }
        }
        // Reached when the type is null or unrecognised, or when a GS1_128 code matches none of
        // the prefix and length rules, such as GS1_128 with "99123". Callers get null rather than
        // an exception or a default text.
        return null;
    }
}
