/*
 * Turns JSON text into ProductData, DeltaData or ComponentData with Gson and hands the result to
 * one of two injected update containers. Each kind has a File overload and an InputStream overload
 * that differ only in how the text is read, and both reading helpers turn an IOException into an
 * IllegalStateException. Product and component data go to the product container and delta data to
 * the component container. InputModule binds both containers as singletons, so every caller of
 * this parser feeds the same two instances.
 */
package com.mathworks.install_impl.input;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.mathworks.install.JSONInstallationFileParser;
import com.mathworks.install.UpdateComponentContainer;
import com.mathworks.install.UpdateProductContainer;
import com.mathworks.install.input.ComponentData;
import com.mathworks.install.input.DeltaData;
import com.mathworks.install.input.ProductData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

class JSONInstallationFileParserImpl implements JSONInstallationFileParser
{
    private final UpdateProductContainer productContainer;
    private final UpdateComponentContainer componentContainer;

    @Inject
    public JSONInstallationFileParserImpl(UpdateProductContainer productContainer, UpdateComponentContainer componentContainer)
    {
        this.productContainer = productContainer;
        this.componentContainer = componentContainer;
    }

    @Override
    public final void parseProductJSON(InputStream inputData, Class<ProductData> input)
    {
        ProductData deltaData = getUpdateData(getIOUtilsFileToString(inputData), input);
        productContainer.setUpdateProductData(deltaData);
    }

    @Override
    public final void parseProductJSON(File inputData, Class<ProductData> input)
    {
        ProductData deltaData = getUpdateData(fileToString(inputData), input);
        productContainer.setUpdateProductData(deltaData);
    }

    @Override
    public final void parseDeltaJSON(File inputData, Class<DeltaData> input)
    {
        DeltaData productData = getUpdateData(fileToString(inputData), input);
        componentContainer.setUpdateDeltaData(productData);
    }

    @Override
    public final void parseDeltaJSON(InputStream inputData, Class<DeltaData> input)
    {
        DeltaData productData = getUpdateData(getIOUtilsFileToString(inputData), input);
        componentContainer.setUpdateDeltaData(productData);
    }

    @Override
    public void parseComponentJSON(File inputData, Class<ComponentData> input)
    {
        ComponentData productData = getUpdateData(fileToString(inputData), input);
        // Component data is stored in the product container, not the component container.
        productContainer.setUpdateComponentData(productData);
    }

    @Override
    public void parseComponentJSON(InputStream inputData, Class<ComponentData> input)
    {
        ComponentData productData = getUpdateData(getIOUtilsFileToString(inputData), input);
        productContainer.setUpdateComponentData(productData);
    }

    private String fileToString(File file)
    {
        String fileAsString = "";
        try
        {
            // This overload of readFileToString uses the platform default encoding.
            fileAsString = FileUtils.readFileToString(file);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return fileAsString;
    }

    private <T> T getUpdateData(String content, Class<T> input)
    {
        // A new default Gson per call; Gson returns null for empty text, and that null is passed
        // on to the container unchanged.
        Gson gson = new Gson();
        return gson.fromJson(content, input);
    }

    private String getIOUtilsFileToString(final InputStream inputStream)
    {
        try
        {
            // Also decoded with the platform default encoding.
            return IOUtils.toString(inputStream);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        finally
        {
            // The stream is closed here on success or failure, so callers hand over ownership of
            // any stream they pass in.
            IOUtils.closeQuietly(inputStream);
        }
    }
}
