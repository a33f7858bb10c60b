/*
 * Holds four parallel arrays of five base URLs each, every one ending in a slash so a path can be
 * appended. Classes that implement this interface see the arrays by simple name as public static
 * final fields.
 */
package app.config;

public interface ServerUrls {
    /**
     * The same index in hostUrls, ssAtvUrls and resUrls shares one host; the last two add the
     * ss_atv/ and res/ paths.
     */
    String[] hostUrls = {
        "https://ekr.lessons.example/",
        "https://eus.lessons.example/",
        "https://euk.lessons.example/",
        "https://eau.lessons.example/",
        "https://esg.lessons.example/"
    };
    String[] ssAtvUrls = {
        "https://ekr.lessons.example/ss_atv/",
        "https://eus.lessons.example/ss_atv/",
        "https://euk.lessons.example/ss_atv/",
        "https://eau.lessons.example/ss_atv/",
        "https://esg.lessons.example/ss_atv/"
    };
    String[] resUrls = {
        "https://ekr.lessons.example/res/",
        "https://eus.lessons.example/res/",
        "https://euk.lessons.example/res/",
        "https://eau.lessons.example/res/",
        "https://esg.lessons.example/res/"
    };
    String[] siteUrls = {
        "https://www.lessons-kr.example/",
        "https://us.lessons.example/",
        "https://uk.lessons.example/",
        "https://au.lessons.example/",
        "https://sg.lessons.example/"
    };
}
