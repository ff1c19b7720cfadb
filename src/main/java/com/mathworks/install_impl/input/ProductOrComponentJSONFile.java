/*
 * Parses a standalone JSON file, choosing product, delta or component parsing from the start of
 * the file name; the parsed data ends up wherever the JSON parser stores it.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.input.ComponentData;
import com.mathworks.install.input.DeltaData;
import com.mathworks.install.input.InstallationInputFile;
import com.mathworks.install.input.ProductData;

import java.io.File;

class ProductOrComponentJSONFile implements InstallationInputFile
{
    private final JSONInstallationFileParser jsonInstallationFileParser;
    private final File file;

    public ProductOrComponentJSONFile(final File file, final JSONInstallationFileParser jsonInstallationFileParser)
    {
        this.file = file;
        this.jsonInstallationFileParser = jsonInstallationFileParser;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public void parse()
    {
        // The checks run in order and match on prefix, so product_data.json takes the product
        // route, and a name matching none, such as manifest.json, is ignored without an error.
        if(isProductJSON())
        {
            jsonInstallationFileParser.parseProductJSON(file, ProductData.class);
        }
        else if(isDeltaJSON())
        {
            jsonInstallationFileParser.parseDeltaJSON(file, DeltaData.class);
        }
        else if(isComponentJSON())
        {
            jsonInstallationFileParser.parseComponentJSON(file, ComponentData.class);
        }
    }

    private boolean isProductJSON()
    {
        // The prefix test is case-sensitive, so Product.json matches none of the three kinds.
        return file.getName().startsWith("product");
    }

    private boolean isDeltaJSON()
    {
        return file.getName().startsWith("delta");
    }

    private boolean isComponentJSON()
    {
        return file.getName().startsWith("component");
    }
}
