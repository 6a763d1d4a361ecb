package app.json;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.IOUtils;

import java.nio.charset.Charset;

/**
 * json序列化和反序列化设置
 */
public class JsonSettings {

    /**
     * 默认utf8编码
     */
    private Charset charset = IOUtils.UTF8;

    /**
     * 采用的parserConfig
     */
    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();

    /**
     * 采用的serializeConfig
     */
    private SerializeConfig serializeConfig = SerializeConfig.getGlobalInstance();

    /**
     * 设置serializerFeatures
     */
    private SerializerFeature[] serializerFeatures = {SerializerFeature.BrowserSecure};

    /**
     * 设置指定的filter进行序列化
     */
    private SerializeFilter[] filters = new SerializeFilter[0];


    /**
     * 采用指定的parserFeature进行parse操作
     */
    private Feature[] parserFeatures = new Feature[0];

    /**
     * JsonSettings是否生效
     */
    private boolean enabled = true;
}
